/*
 * Builds the personal center screen and keeps its rows in step with stored state. Each onResume
 * repaints the phone binding row from BindingManager, the favorite and download counts from the
 * row counts of two content providers, and the three share icons from ShareSDK platform validity.
 * Row clicks either open another activity or, for the phone row, show an unbind dialog when logged
 * in or start BindingActivity for a result that onActivityResult hands to BindingUtils. Share icon
 * clicks go to an inner listener that starts sharing through ShareUtil and is called back to
 * repaint the icons. The binding flags are written only by refreshSharingBindingState and read by
 * that listener.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;
import com.telnovel.game.OfflineManagementActivity;
import com.telnovel.game.PersonalSettingsActivity;
import com.telnovel.game.PlayRecordActivity;
import com.telnovel.game.binding.BindingActivity;
import com.telnovel.game.binding.BindingManager;
import com.telnovel.game.binding.BindingUtils;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.BaseProvider;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.gift.GiftConfirmDialog;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.tendcloud.tenddata.TCAgent;

/**
 * 个人中心Fragment 包含手机绑定，离线下载管理，我的收藏，播放历史，分享绑定
 * 
 */
public class PersonalSettingFragment extends TabContentFragment implements
		View.OnClickListener {

	/**
	 * The three flags mirror the icons set in refreshSharingBindingState and decide whether a
	 * share click is counted. isSohuBinded and the Sohu icon follow the QZone platform.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = "PersonalSettingFragment";

	private boolean isSinaBinded = false;  // 新浪微博是否已经绑定
	private boolean isTencentBinded = false;  // 腾讯微博是否已经绑定
	private boolean isSohuBinded = false;    // 搜狐微博是否已经绑定

	// 绑定分享操作侦听器
	private SharingBindingClickListener sharingBindingListener;

	// 手机绑定状态图片
	private ImageView ivIconBinding;

	// 手机绑定文字信息
	private TextView tvBindingText;

	// 手机绑定状态
	private TextView tvBindingStatus;

	// 下载条数
	private TextView tvDownloadCount;

	// 我的视频个数
	private TextView tvVideoFavCount;

	// 新浪微博
	private ImageView ivShareSina;

	// 腾讯微博
	private ImageView ivShareTencent;

	// 搜狐微博
	private ImageView ivShareSohu;

	private TextView tvAppSettingItemTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, because onCreateView attaches this one instance to
		// all three share icons; its onClick tells them apart by view id.
		sharingBindingListener = new SharingBindingClickListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are looked up once here and kept in fields, so the refresh methods can reuse
		// them on every resume.
		View rootview = inflater
				.inflate(R.layout.fragment_personalsetting, null);
		// 提供便捷绑定入口
		ivIconBinding = (ImageView) rootview
				.findViewById(R.id.ivPSItemIconBinding);
		tvBindingText = (TextView) rootview
				.findViewById(R.id.tvPSItemIconBindingText);
		tvBindingStatus = (TextView) rootview
				.findViewById(R.id.tvPSItemBingingStatus);
		// The whole phone binding row is the click target; onClick decides between binding and
		// unbinding from the login state at click time.
		rootview.findViewById(R.id.rlSPIBinding).setOnClickListener(this);

		// 分享绑定
		ivShareSina = (ImageView) rootview
				.findViewById(R.id.ivPSItemShare_Sina);
		ivShareTencent = (ImageView) rootview
				.findViewById(R.id.ivPSItemShare_Tencent);
		ivShareSohu = (ImageView) rootview
				.findViewById(R.id.ivPSItemShare_Sohu);
		// All three icons share one listener, so their ids must stay distinct and match the cases
		// in SharingBindingClickListener.onClick.
		ivShareSina.setOnClickListener(sharingBindingListener);
		ivShareTencent.setOnClickListener(sharingBindingListener);
		ivShareSohu.setOnClickListener(sharingBindingListener);

		// 播放历史
		rootview.findViewById(R.id.rlSPIPlayHistory).setOnClickListener(this);

		// 下载管理
		tvDownloadCount = (TextView) rootview.findViewById(R.id.downloadCount);

		rootview.findViewById(R.id.rlSPIVideoFav).setOnClickListener(this);
		tvVideoFavCount = (TextView) rootview
				.findViewById(R.id.tvSPItemVideoFavCount);
		rootview.findViewById(R.id.rlSPIDownloadManage).setOnClickListener(
				this);

		rootview.findViewById(R.id.rlSPIAppSetting).setOnClickListener(this);
		tvAppSettingItemTitle = (TextView) rootview
				.findViewById(R.id.tvPSItemAppSettingTitle);

		return rootview;
	}
	
	private void refreshSharingBindingState(){
		ShareSDK.initSDK(mContext);
		Platform sina = ShareSDK.getPlatform(
				mContext,
				SinaWeibo.NAME);
		Platform tencent = ShareSDK
				.getPlatform(
						mContext,
						TencentWeibo.NAME);
		Platform qZone = ShareSDK.getPlatform(
				mContext, QZone.NAME);
		// A null platform counts as unbound, and each branch sets the flag and the icon together,
		// so they agree after every refresh.
		if (sina != null && sina.isValid()) {
			isSinaBinded = true;
			ivShareSina.setBackgroundResource(R.drawable.more_sina);
		} else {
			isSinaBinded = false;
			ivShareSina.setBackgroundResource(R.drawable.more_sina_default);
		}
		if (tencent != null && tencent.isValid()) {
			isTencentBinded = true;
			ivShareTencent
					.setBackgroundResource(R.drawable.more_tencent_weibo);
		} else {
			isTencentBinded = false;
			ivShareTencent
					.setBackgroundResource(R.drawable.more_tencent_weibo_default);
		}
		if (qZone != null && qZone.isValid()) {
			isSohuBinded = true;
			ivShareSohu.setBackgroundResource(R.drawable.more_sohu_weibo);
		} else {
			isSohuBinded = false;
			ivShareSohu.setBackgroundResource(R.drawable.more_sohu_weibo_default);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null for the logged-in phone row, which is handled by the dialog, and for unknown
		// ids, so the check after the switch starts nothing in those cases.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rlSPIBinding: {
			// 进行手机号绑定的操作
			if (BindingManager.isLogin(mContext)) {
				// Confirming reports the unbind together with the current login phone, then calls
				// BindingUtils.unbind, repaints the row and closes the dialog; cancelling only
				// closes it.
				final GiftConfirmDialog dialog = new GiftConfirmDialog(getActivity(),"手机绑定","是否解除绑定？");
				dialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//向Bi提交解除绑定手机号数据
						StatisticalDataUtil.setV2Data("解除绑定手机号", "", StatisticalDataUtil.ItemType.PHONE_BIND,
								StatisticalDataUtil.OperatorType.UNBIND, "", "",
								BindingManager.getLoginPhone(getActivity()), "", "");
						// 解除绑定
						BindingUtils.unbind(getActivity());
						// Repaints at once because showing a dialog does not pause the activity,
						// so no onResume follows; without this the row would keep showing the
						// bound state.
						initBindingStatus();
						dialog.dismiss();
					}
				});
				dialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// 转向绑定页面
				intent = new Intent(getActivity(), BindingActivity.class);
				// Returns early so that the shared startActivity call after the switch does not
				// launch BindingActivity a second time; the result comes back through
				// onActivityResult.
				startActivityForResult(intent, BindingUtils.REQUEST_CODE_BINDING);
				return;
			}
		}
			break;
		// 播放历史
		case R.id.rlSPIPlayHistory: {
			intent = new Intent(getActivity(),
					PlayRecordActivity.class);
			// Same target activity as the favorites row; only the SETTING_CATEGORY_ACTIVITY extra
			// chooses play history here and the collection in the next case.
			intent.putExtra("SETTING_CATEGORY_ACTIVITY",
					"SETTING_CATEGORY_PLAYRECORD");
		}
			break;
		// 我的收藏
		case R.id.rlSPIVideoFav: {
			intent = new Intent(getActivity(),
					PlayRecordActivity.class);
			intent.putExtra("SETTING_CATEGORY_ACTIVITY",
					"SETTING_CATEGORY_MYCOLLECTION");
		}
			break;
		// 离线下载
		case R.id.rlSPIDownloadManage: {
			intent = new Intent(getActivity(), OfflineManagementActivity.class);

		}
			break;
		// 程序设置
		case R.id.rlSPIAppSetting: {
			intent = new Intent(getActivity(), PersonalSettingsActivity.class);
			intent.setAction("switchToAppSettings");
		}
			break;
		default:
			break;
		}
		if (intent != null) {
			// Started from the activity without a request code, so these starts send no result to
			// this fragment; only the binding start uses startActivityForResult.
			getActivity().startActivity(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first handed to BindingUtils with its request code, and only then to the
		// superclass.
		BindingUtils.dispatchActivityResult(getActivity(), requestCode,
				resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
    public void onResume() {
        super.onResume();
        // Refreshes all state on each resume, so changes made in the activities opened from this
        // screen show up on return.
        initUIStates();
        TCAgent.onPageStart(getActivity(), "个人中心");
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the same page name that onResume started, so the TalkingData page timing stays
        // paired.
        TCAgent.onPageEnd(getActivity(), "个人中心");
    }
	private void initUIStates() {
		// 手机绑定状态
		initBindingStatus();
		// 我的视频个数
		initTextViewWithCount(tvVideoFavCount, FavoriteProvider.class);
		// 下载个数
		initTextViewWithCount(tvDownloadCount, DownloadProvider.class);

		// 分享绑定
		refreshSharingBindingState();
		
	}

	// 更新手机绑定状态
	private void initBindingStatus() {
		// 修改绑定按钮状态和提示语
		if (BindingManager.isLogin(mContext)) {
			ivIconBinding.setImageResource(R.drawable.icon_unbind);
			tvBindingText.setText(R.string.unbindMobilePhone);
			tvBindingStatus.setText(R.string.hasBind);
		} else {
			ivIconBinding.setImageResource(R.drawable.icon_binding);
			tvBindingText.setText(R.string.bindMobilePhone);
			tvBindingStatus.setText(R.string.notBind);
		}
	}

	/**
	 * 根据不同的数据库Provider，初始化对应的下载个数或视频个数。
	 * 
	 * @param tv
	 *            控件
	 * @param clazzProvider
	 *            对应的数据库Provider
	 */
	private void initTextViewWithCount(TextView tv,
			Class<? extends BaseProvider> clazzProvider) {
		// Example: a provider with 3 rows shows "3" on the circle background. With 0 rows, or any
		// failure inside getDBRecordCount, the background is cleared and the noRecord string is
		// shown. The clearing matters because the same view is reused on every resume.
		int count = getDBRecordCount(clazzProvider);
		if (count > 0) {
			tv.setText(count + "");
			tv.setBackgroundResource(R.drawable.setting_circle_point);
		} else {
			tv.setBackgroundDrawable(null);
			tv.setText(R.string.noRecord);
		}
	}

	/**
	 * Reads the provider's static CONTENT_URI by reflection and counts all rows of a full query.
	 * getDeclaredField only finds a field declared on that exact class, not an inherited one. Any
	 * exception, such as a missing field or a failed query, is swallowed and yields 0, as does a
	 * null cursor.
	 */
	private int getDBRecordCount(Class<? extends BaseProvider> clazz) {
		int count = 0;
		try {
			// 获取特定的Provider中定义的静态属性CONTENT_URI的值
			Uri uri = (Uri) clazz.getDeclaredField("CONTENT_URI").get(null);
			// 获取cursor
			Cursor cursor = mContext.getContentResolver().query(uri, null,
					null, null, null);

			if (cursor != null) {
				// 获取指定属性的个数
				count = cursor.getCount();
				// Closed as soon as the count is read, since only the count is used.
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	// 处理分享绑定状态及操作
	private final class SharingBindingClickListener implements View.OnClickListener,
			ShareUtil.ChangeWeiboIconState {

		@Override
		public void onClick(View v) {
			// Without a network only a toast is shown; no share starts and no click is counted.
			if (!PhoneUtils.isNetworkAvailable(mContext)) {
				UIHelper.toast(mContext, R.string.no_net);
			} else {
				switch (v.getId()) {
				case R.id.ivPSItemShare_Sina: {
					// 新浪微博
					ShareUtil shareUtil = new ShareUtil(mContext, true);
					// Passes this listener as the ChangeWeiboIconState callback, so ShareUtil can
					// call changeState to repaint the icons.
					shareUtil.share(SinaWeibo.NAME, this);
					//如果之前没有绑定新浪微博，此时点击就统计数据
					if(!isSinaBinded){
						StatisticalDataUtil.setTalkingData("新浪微博点击数", "点击新浪微博", "新浪微博点击数", "新浪微博点击数"); 
					}
				}
					break;
				case R.id.ivPSItemShare_Tencent: {
					// 腾讯微博
					ShareUtil tencentShareUtil = new ShareUtil(mContext, true);
					tencentShareUtil.share(TencentWeibo.NAME, this);
					//如果之前没有绑定腾讯微博，此时点击就统计数据
					if(!isTencentBinded){
						StatisticalDataUtil.setTalkingData("腾讯微博点击数", "点击腾讯微博", "腾讯微博点击数", "腾讯微博点击数"); 
					}
				}
					break;
				case R.id.ivPSItemShare_Sohu: {
					// 搜狐微博
					ShareUtil qzoneShareUtil = new ShareUtil(mContext, true);
					qzoneShareUtil.share(QZone.NAME, this);
					
					//如果之前没有绑定搜狐微博，此时点击就统计数据
					if(!isSohuBinded){
						StatisticalDataUtil.setTalkingData("搜狐微博点击数", "点击搜狐微博", "搜狐微博点击数", "搜狐微博点击数"); 
					}
				}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void changeState() {
			// Re-reads all three platforms, not only the one that was just shared to.
			refreshSharingBindingState();
		}

	}
}
