/*
 * Builds a drop-down picker of strategy menus under a title bar and reports the user's choice when
 * it differs from the menu on screen. create must run first: it copies the menus from
 * MainApplication.passData into mMenus, builds the list and the PopupWindow, and makes the button
 * toggle it. onItemClick then reads the same mMenus by position and compares the entry's id with
 * mMenuId to decide whether anything changed, and only then clears the stacked screens and
 * broadcasts the choice inside the app's own package.
 */
package com.telnovel.game.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.cucc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略分类菜单: the title's menu button drops down the strategy's menus (MainApplication.passData),
 * the shown one (menuId) marked. Picking another closes the screens opened from the menus
 * (MainApplication.removeAllAct) and tells the strategy page which menu to show
 * (ACTION_STRATEGY_MENU_SELECTED with EXTRA_MENU_ID and EXTRA_MENU_NAME).
 */
public class SortPopUpWindow implements AdapterView.OnItemClickListener {

	/**
	 * Receivers register for this action string; the two extras below carry the picked menu's id
	 * and name.
	 */
	public static final String ACTION_STRATEGY_MENU_SELECTED = "com.telnovel.game.ACTION_STRATEGY_MENU_SELECTED";
	public static final String EXTRA_MENU_ID = "strategy_menu_id";
	public static final String EXTRA_MENU_NAME = "strategy_menu_name";

	private final Activity mActivity;
	private final List<StrategyMenu> mMenus = new ArrayList<StrategyMenu>();
	/**
	 * Rows whose id equals this are drawn selected, and picking one of them only closes the popup.
	 */
	private String mMenuId;
	/**
	 * Stays null when create found no menus; the button is then gone and the list never exists, so
	 * no click reaches code that uses it.
	 */
	private PopupWindow mPopup;

	public SortPopUpWindow(Activity activity) {
		mActivity = activity;
	}

	/** Without menus there is nothing to pick: the button is hidden. */
	public void create(String menuId, final GlobalTitleView titleView, Button button) {
		mMenuId = menuId;
		if (MainApplication.passData != null) {
			// Copied into this object's own list so the adapter and onItemClick index the same
			// positions.
			mMenus.addAll(MainApplication.passData);
		}
		if (mMenus.isEmpty()) {
			button.setVisibility(View.GONE);
			return;
		}
		ListView list = new ListView(mActivity);
		list.setBackgroundColor(mActivity.getResources().getColor(R.color.global_title_head_bg));
		list.setAdapter(new ArrayAdapter<StrategyMenu>(mActivity, R.layout.sort_item, mMenus) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the ListView offers one; the sort_item layout's root
				// is cast straight to TextView.
				TextView tv = (TextView) (convertView != null ? convertView
						: LayoutInflater.from(mActivity).inflate(R.layout.sort_item, parent, false));
				StrategyMenu menu = getItem(position);
				tv.setText(menu.getName());
				// An entry with a null id is never marked, even when mMenuId is null.
				tv.setSelected(menu.getId() != null && menu.getId().equals(mMenuId));
				return tv;
			}
		});
		list.setOnItemClickListener(this);
		// A focusable popup takes touches and the back key; with a background drawable set and
		// outside touch on, a tap outside closes it.
		mPopup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOutsideTouchable(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button both opens and closes the list.
				if (mPopup.isShowing()) {
					mPopup.dismiss();
				} else {
					mPopup.showAsDropDown(titleView);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismisses first, so the popup closes even when the picked menu is the one already shown.
		mPopup.dismiss();
		StrategyMenu menu = mMenus.get(position);
		if (menu.getId() != null && menu.getId().equals(mMenuId)) {
			return;
		}
		// Called before the broadcast is sent.
		MainApplication.removeAllAct();
		Intent intent = new Intent(ACTION_STRATEGY_MENU_SELECTED);
		// Limiting the intent to this app's package keeps the choice away from other apps'
		// receivers.
		intent.setPackage(mActivity.getPackageName());
		intent.putExtra(EXTRA_MENU_ID, menu.getId());
		intent.putExtra(EXTRA_MENU_NAME, menu.getName());
		mActivity.sendBroadcast(intent);
	}
}
