/*
 * Shows the gift list for one game. onCreate sets the layout, reads the game code, list type and
 * the optional "addsort" flag from the launching intent, and sets up the title bar. It then adds a
 * GiftListFragment that carries the type and the numeric game code into the content container.
 * initComponent must run before initFragment, because it fills the gameCode and type fields that
 * initFragment is given. When the sort menu is shown, the activity registers itself in
 * MainApplication's activity list, and onDestroy takes it out again.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.cucc.R;
import com.telnovel.game.gift.GiftListFragment;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.SortPopUpWindow;

/**
 * Title:礼包列表页
 */
public class GiftListActivity extends ScrollBaseActivity{
    /**
     * Intent extra keys that callers use to pass the game code and the list type. The game code is
     * a string holding a decimal number, because initFragment converts it with Integer.valueOf.
     */
    public static final String GAME_CODE ="game_code";
    public static final String TYPE ="type";
    private static final String TAG = "GiftListActivity";

    private GlobalTitleView mTitleView;

    private String title;
    private String gameCode;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_list_layout_activity);
        initComponent();
        initListener();
        // Runs after initComponent, so gameCode and type already hold the intent values; with no
        // game code extra, gameCode is null and no fragment is added.
        initFragment(gameCode,type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        EventReporter2.onPageStart(this,"礼包列表页",null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }

    private void initComponent() {
        title =getResources().getString(R.string.gift_title);
        Intent intent = getIntent();

        gameCode = intent.getStringExtra(GAME_CODE);
        // When the extra is absent, the list type defaults to 7.
        type = intent.getIntExtra(TYPE,7);

        mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
        mTitleView.setRightDiyBtnVisible(false);
        mTitleView.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
        mTitleView.setMoreBtnVisible(true);
        mTitleView.setTitle(title);
        mTitleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
        Button btn_strategy_menu = mTitleView.getRightDiyBtn();
        boolean showStrategyMenu = getIntent().getBooleanExtra("addsort",false);
        if (showStrategyMenu){//如果带了addsort这个参数，就显示攻略分类菜单
            // Registering here lets MainApplication.removeAllAct finish this page together with
            // the others; onDestroy calls removeAct either way, which does nothing if the page was
            // never added.
            MainApplication.addAct(this);
            btn_strategy_menu.setVisibility(View.VISIBLE);
            String menuId = getIntent().getStringExtra("strategy_menu_id");
            new SortPopUpWindow(this).create(menuId,mTitleView,btn_strategy_menu);
        }else
            btn_strategy_menu.setVisibility(View.GONE);
    }

    /**
     * oncreate中调用，游戏编号不为空时添加礼包列表fragment
     */
    private void initFragment(String gamecode,int type){
        // With an empty or missing game code no fragment is added, so the container stays empty;
        // a list restored with the activity is kept, not added again.
        if(!TextUtils.isEmpty(gamecode) && getSupportFragmentManager().findFragmentById(R.id.content_gift_list_activity) == null){
            Bundle bundle = new Bundle();
            bundle.putInt("gift_list_type",type);
            // A code such as "1024" is stored as the int 1024; a code that is not a decimal
            // integer, such as "abc", makes Integer.valueOf throw NumberFormatException.
            bundle.putInt("game_code",Integer.valueOf(gamecode));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the add go ahead even after the state has been saved,
            // but in that case the addition may not survive a restore.
            transaction.add(R.id.content_gift_list_activity,Fragment.instantiate(getBaseContext(),GiftListFragment.class.getName(),bundle)).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out-to-right animation after super has finished the activity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.removeAct(this);
    }
}
