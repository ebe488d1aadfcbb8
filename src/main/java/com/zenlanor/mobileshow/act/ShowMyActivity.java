/*
 * Shows the logged-in show user's profile (nickname, number, coin balance, fan and master level
 * icons) and two switches stored in shared preferences, and lets the user rename or log out.
 * onCreate looks up the views, wires the clicks, then bindData renders the user saved in the local
 * database before a network-only info request replaces it and writes the result back. Every
 * refresh of the profile goes through bindDataUserInfo, which also closes the edit mode that the
 * edit icon opens. mShowUserBean is the shared current user: the info response replaces it and a
 * successful rename updates it in place.
 */
package com.zenlanor.mobileshow.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.zenlanor.lib173.db.UserDBUtil;
import com.zenlanor.mobileshow.PushInit;
import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.SyncUserData;
import com.zenlanor.mobileshow.bean.ShowUserBean;
import com.zenlanor.mobileshow.chat.NativeSourceUtils;
import com.telnovel.game.logic.PageCtrl;
import com.zenlanor.mobileshow.parser.ShowGetUserInfoParser;
import com.zenlanor.mobileshow.parser.ShowRenameParser;
import com.zenlanor.mobileshow.request.RequestBuilder;
import com.telnovel.game.util.EventReporter2;
import com.zenlanor.mobileshow.util.PPUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;

/**
 * Acts as its own click listener, and onClick dispatches on the clicked view's id.
 */
public class ShowMyActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ShowMyActivity";

	private ImageView iv_close;
	private EditText et_nickname;
	private ImageView iv_edit;
	private ImageView iv_fan_level;
	private ImageView iv_master_level;
	private TextView tv_hao;
	private TextView tv_money;
	private View rl_edit;
	private ImageView bt_switch;
	private ImageView bt_net_warn_switch;
	private Button bt_sure;
	private Button bt_cancel;
	private View ll_logout;
	private Button bt_logout;
	/**
	 * Mirrors the stored push preference, whose default is false; readSetting sets it and the
	 * offline branch of setting flips it.
	 */
	private boolean isSwitchSelected = false;
	/**
	 * Mirrors the stored network-warning preference, and starts true to match that preference's
	 * default.
	 */
	private boolean isNetWarnSwitchSelected = true;

	private LinearLayout modify_warning_layout;
	private TextView warning_text;
	private ShowUserBean mShowUserBean = null;
	private ProgressBar loading_progressBar;

	private RequestManager.DataLoadListener dataLoadListener;

	public Handler mHandler = null;
	protected Context mContext = null;
	
	/**
	 * Cap on the HTML-encoded nickname length, so reserved characters count as their whole entity:
	 * "a&b" encodes to "a&amp;b" and counts as 7, not 3.
	 */
	private int mNameLength = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mshow_activity_my);
		this.mContext = this;
		mHandler = bindHandler();

		getExtras();
		// Views must be looked up first, because bindEvent and bindData dereference them.
		findViews();
		bindEvent();
		bindData();
		
		EventReporter2.onPageStart(mContext, "秀场我的", null);
	}

	void getExtras(){
		
	}
	
	void findViews(){
		iv_close = (ImageView) findViewById(R.id.iv_close);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_fan_level = (ImageView) findViewById(R.id.iv_fan_level);
		iv_master_level = (ImageView) findViewById(R.id.iv_master_level);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_hao = (TextView) findViewById(R.id.tv_hao);
		rl_edit = findViewById(R.id.rl_edit);
		bt_switch = (ImageView) findViewById(R.id.bt_switch);
		bt_net_warn_switch = (ImageView) findViewById(R.id.bt_net_warn_switch);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		ll_logout = findViewById(R.id.ll_logout);
		bt_logout = (Button) findViewById(R.id.bt_logout);
		modify_warning_layout = (LinearLayout) findViewById(R.id.modify_warning_layout);
		warning_text = (TextView) findViewById(R.id.warning_text);
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		// The warning row and spinner stay hidden until rename validation or a rename request
		// needs them.
		modify_warning_layout.setVisibility(View.GONE);
		loading_progressBar.setVisibility(View.GONE);
	}
	
	void bindData(){
		// The locally saved user is shown at once, and loadUserInfoData later overwrites it if the
		// server answers.
		mShowUserBean = UserDBUtil.getLoginShowUser();
		bindDataUserInfo(mShowUserBean);
		loadUserInfoData();
		readSetting();
		readNetWarnSetting();
	}
	
	void bindEvent(){
		iv_close.setOnClickListener(this);
		findViewById(R.id.fl_my).setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		bt_switch.setOnClickListener(this);
		bt_net_warn_switch.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		et_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// count is positive only when characters were inserted, so typing clears the
				// warning but deleting leaves it shown.
				if (count > 0) {
					warning_text.setText("");

					modify_warning_layout.setVisibility(View.GONE);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	Handler bindHandler() {
		return mHandler;
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Enters edit mode: the field becomes editable and framed, and the logout row gives way to
		// the confirm and cancel row.
		if (id == R.id.iv_edit) {
			et_nickname.setBackgroundResource(R.drawable.mshow_edit_frame);
			et_nickname.setEnabled(true);
			et_nickname.requestFocus();

			iv_edit.setVisibility(View.GONE);
			ll_logout.setVisibility(View.GONE);
			rl_edit.setVisibility(View.VISIBLE);

		} else if (id == R.id.iv_close) {
			finish();

		} else if (id == R.id.bt_sure) {
			// 重命名
			rename(et_nickname.getText().toString().trim());

		} else if (id == R.id.bt_cancel) {
			// Cancelling rebinds the last known user, which restores its name, disables the field
			// and hides the edit row.
			bindDataUserInfo(mShowUserBean);

		} else if (id == R.id.fl_my) {
			finish();

		} else if (id == R.id.bt_switch) {
			setting();

		}else if (id == R.id.bt_net_warn_switch) {
			netWarnSetting();

		} else if (id == R.id.bt_logout) {
			// Clears the stored anchor id, logs the user out, then closes the page.
			SyncUserData.getInstance().clearAnchorId(this);
			PPUtil.logout();
			finish();

		}
	}

	public static void startPage(Context from, boolean finish) {
		PageCtrl.start(from, ShowMyActivity.class, finish, null, null);
	}

	/**
	 * 绑定数据
	 * 
	 * @param bean
	 */
	private void bindDataUserInfo(ShowUserBean bean) {
		// This runs even when bean is null, so with no user the field is read-only and keeps
		// whatever text it had.
		et_nickname.setEnabled(false);

		if (bean != null) {
			iv_edit.setVisibility(View.VISIBLE);
			ll_logout.setVisibility(View.VISIBLE);
			rl_edit.setVisibility(View.GONE);
			modify_warning_layout.setVisibility(View.GONE);
			loading_progressBar.setVisibility(View.GONE);
			et_nickname.setBackgroundDrawable(null);

			// The name is parsed as HTML, so entities such as &amp; are shown as their characters.
			et_nickname.setText(Html.fromHtml(bean.getUserName()));
			et_nickname.setSelection(et_nickname.length());
			tv_hao.setText(bean.getMasterNo());
			// A null or empty balance is shown as 0, followed by the same currency suffix as a
			// real amount.
			if (TextUtils.isEmpty(bean.getJinbi())) {
				tv_money.setText("0悦币");
			} else {
				tv_money.setText(bean.getJinbi() + "悦币");
			}

			String fanLevel = bean.getFanLevel();
			String masterLevel = bean.getMasterLevel();

			// Level strings go through Integer.valueOf, so a non-numeric value throws
			// NumberFormatException, and an empty one keeps the previous icon.
			if (!TextUtils.isEmpty(fanLevel)) {
				iv_fan_level.setImageResource(NativeSourceUtils
						.getResByFanlevel(Integer.valueOf(fanLevel)));
			}

			if (!TextUtils.isEmpty(masterLevel)) {
				iv_master_level.setImageResource(NativeSourceUtils
						.getResByMasterlevel(Integer.valueOf(masterLevel)));
			}
		}
	}

	/**
	 * 加载账号资料
	 */
	void loadUserInfoData() {
		// The listener is kept in a field, and the info request reports to it.
		dataLoadListener = new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				ShowGetUserInfoParser parser = new ShowGetUserInfoParser(
						content);

				// The screen and the database are updated only when the parse succeeds and yields
				// a user; otherwise the locally saved user stays on screen.
				if (parser.isSucc()) {
					ShowUserBean showUserBean = parser.showUserBean;

					if (showUserBean != null) {
						mShowUserBean = showUserBean;
						bindDataUserInfo(mShowUserBean);
						UserDBUtil.addShowUser(mShowUserBean);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				UIHelper.toast(mContext, error);
			}

			@Override
			public void onCacheLoaded(String cache) {

			}
		};

		Request req = RequestBuilder.getShowI_infoRequest();
		// NETWORK_ONLY means no cache fallback, so on failure only a toast appears and the
		// database copy stays displayed.
		RequestManager.requestData(req, dataLoadListener, RequestManager.NETWORK_ONLY);
	}

	private void rename(String userName) {
		// Checks run in order: an empty name shows the inline warning, no network shows a toast,
		// and only then is the length tested.
		if (TextUtils.isEmpty(userName)) {
			modify_warning_layout.setVisibility(View.VISIBLE);
			warning_text.setText("昵称不能为空");

		} else if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
			UIHelper.toast(mContext, "哎呀，手机好像是没连上网~");

		} else {

			modify_warning_layout.setVisibility(View.GONE);
			// Length is measured after HTML encoding: 13 plain characters plus "<" encode to 13 +
			// 4 = 17 characters, which is over 16 and is rejected.
			if(TextUtils.htmlEncode(userName).length()>mNameLength) {
				UIHelper.toast(mContext, "昵称的名字不能超过16个字符");
			}else {
				String oldName =  et_nickname.getText().toString();
				oldName.equals(TextUtils.htmlEncode(userName));

				// The spinner stays visible until either onSuccess or onFailure hides it.
				loading_progressBar.setVisibility(View.VISIBLE);
				Request request = RequestBuilder.getShowI_renameRequest(userName);
				RequestManager.requestData(request, new RequestManager.DataLoadListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						loading_progressBar.setVisibility(View.GONE);
						ShowRenameParser showRenameParser = new ShowRenameParser(content);
						if (showRenameParser.isSucc()) {
							UIHelper.toast(mContext, "改名成功");
							String name = showRenameParser.name;
							// The name returned by the server, not the typed text, is stored in
							// the database and rebound, and rebinding also leaves edit mode.
							mShowUserBean.setUserName(name);
							UserDBUtil.addOrReplaceShowUser(mShowUserBean);
							bindDataUserInfo(mShowUserBean);
							
						}else {
							// Code "000006" shows the duplicate-name warning inline under the
							// field; any other error shows the server's message as a toast.
							if(showRenameParser.getCode().equals("000006")){
								warning_text.setText("已经重名");
								modify_warning_layout.setVisibility(View.VISIBLE);
							}else {
								UIHelper.toast(mContext, showRenameParser.getMsg());
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						loading_progressBar.setVisibility(View.GONE);
						UIHelper.toast(mContext, error);
					}

					@Override
					public void onCacheLoaded(String cache) {

					}
				}, RequestManager.NETWORK_ONLY);
				
			}
			
		}
	}

	/**
	 * 读推送开关记录
	 */
	void readSetting() {
		// The push switch defaults to false when nothing is stored.
		boolean isSwitchOn = SharedPreferenceManager.read(mContext,
				"sp_name_default",
				"pref_key_push_warning_show", false);
		isSwitchSelected  = isSwitchOn;
		// On deletes the "SHOW_N" push tag and off sets it, so every call to readSetting brings
		// the tag in line with the stored value.
		if (isSwitchOn) {
			bt_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_true);
			PushInit.XGDeleteTag("SHOW_N");
		} else {
			bt_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_false);
			PushInit.XGSetTag("SHOW_N");
		}
	}

	/**
	 * 推送设置
	 */
	void setting() {
		// Offline, only the icon and the in-memory flag are flipped and nothing is written; the
		// next readSetting shows the stored value again.
		if (!CheckNetWorkStatus.isNetworkAvailable(this)) {
			if (isSwitchSelected) {
				bt_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_false);
			} else {
				bt_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_true);
			}
			isSwitchSelected = !isSwitchSelected;

			Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
		} else {
			// Online, the negation of the stored value is written and readSetting reapplies it: a
			// stored false becomes true, shows the true icon and deletes the tag.
			boolean isSwitchOn = SharedPreferenceManager.read(mContext,
					"sp_name_default",
					"pref_key_push_warning_show", false);

			// 记录推送设置状态
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
			if (isSwitchOn) {
				SharedPreferenceManager.write(mContext,
						"sp_name_default",
						"pref_key_push_warning_show",
						!isSwitchOn);
			} else {
				SharedPreferenceManager.write(mContext,
						"sp_name_default",
						"pref_key_push_warning_show",
						!isSwitchOn);
			}
			readSetting();
		}
	}
	
	/**
	 * 读取网络提示开关记录
	 */
	void readNetWarnSetting() {
		// The network-warning switch defaults to true when nothing is stored, and unlike the push
		// switch no tag follows it.
		isNetWarnSwitchSelected = SharedPreferenceManager.read(mContext,
				"sp_name_default",
				"config_show_net_warning", true);
		if (isNetWarnSwitchSelected) {
			bt_net_warn_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_true);
		} else {
			bt_net_warn_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_false);
		}
	}
	
	/**
	 * 设置网络提示
	 */
	void netWarnSetting() {
		// Offline, the icon and flag are flipped without persisting, the same way as in setting.
		if (!CheckNetWorkStatus.isNetworkAvailable(this)) {
			if (isNetWarnSwitchSelected) {
				bt_net_warn_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_false);
			} else {
				bt_net_warn_switch.setBackgroundResource(R.drawable.mshow_my_setting_switch_true);
			}
			isNetWarnSwitchSelected = !isNetWarnSwitchSelected;

			Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
		} else {
			// Writes the inverse of the stored value, so stored true becomes false, and
			// readNetWarnSetting then redraws the icon from it.
			boolean isSwitchOn = SharedPreferenceManager.read(mContext,
					"sp_name_default",
					"config_show_net_warning", true);

			// 记录网络提示设置状态
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
			if (isSwitchOn) {
				SharedPreferenceManager.write(mContext,
						"sp_name_default",
						"config_show_net_warning",
						!isSwitchOn);
			} else {
				SharedPreferenceManager.write(mContext,
						"sp_name_default",
						"config_show_net_warning",
						!isSwitchOn);
			}
			readNetWarnSetting();
		}
	}

}
