/*
 * Opens the app's single SQLite database through one shared helper, creating every table on first
 * install and stepping older schemas forward on upgrade. Each table's schema belongs to its
 * provider class, whose static createTable is called here. The upgrade from version 6 also moves
 * two old settings into the new preference storage. After the upgrade returns, it copies
 * subscribed strategies into the subscription-relation table.
 */
package com.telnovel.game.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.SubscribeRel;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.TestUtils;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gamevideo.db";
    /**
     * Raising this triggers onUpgrade on existing installs. A new step must be a case after 6,
     * with the break moved below it, and any table it adds must also be created in onCreate.
     */
    private static final int DB_VERSION = 7;
    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    /**
     * Holds the application context, not the caller's, so the long-lived instance keeps no
     * activity alive; every caller after the first gets the same helper.
     */
    public static DatabaseHelper getInstance(Context context) {
    	Context cxt = context.getApplicationContext();
    	if(null == sInstance) {
    		sInstance = new DatabaseHelper(cxt);
    	}
    	return sInstance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	CommentProvider.createTable(db);
    	DownloadProvider.createTable(db);
    	SubDownloadProvider.createTable(db);
    	FavoriteProvider.createTable(db);
    	HistoryProvider.createTable(db);
    	HotWordProvider.createTable(db);
    	ChannelProvider.createTable(db);
    	
    	ChannelVideoProvider.createTable(db);
    	SubscribeProvider.createTable(db);
    	VideoProvider.createTable(db);
    	SectionProvider.createTable(db);
    	
    	FeedbackProvider.createTable(db);
    	WarnProvider.createTable(db);
    	BubbleProvider.createTable(db);
    	StrategyProvider.createTable(db);
    	SubscribeProvider2X.createTable(db);
    	
    	ShowHistoryProvider.createTable(db);
    	GameLiveHistoryProvider.createTable(db);
    	SubscribeRelProvider.createTable(db);
    	GameSubscribeProvider.createTable(db);
    	GalleryTableProvider.createTable(db);
    	NewsTabProvider.createTable(db);
    	
    	PushTabProvider.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 各版本的升级依次向下执行
        switch (oldVersion) {
        // The cases have no break, so an old version runs its own step and every later one; from
        // version 4 it runs cases 4, 5 and 6. Versions not listed do nothing.
        case 1:
            db.execSQL("alter table video add httpUrl text");
        case 2:
            db.execSQL("alter table video add apkUrl text");
        case 3:
            BubbleProvider.createTable(db);
            StrategyProvider.createTable(db);
            SubscribeProvider2X.createTable(db);
            FeedbackProvider.createTable(db);
        case 4:
            db.execSQL("alter table video add uri text");
            db.execSQL("alter table video add gameCode text");
        case 5:
            // The column check lets this step succeed where the column is already present, since
            // adding an existing column throws.
            if(!checkColumnExists(db, "strategy", "namePinyin")) {
                db.execSQL("alter table strategy add namePinyin text");
            }
        case 6:
            if(!checkColumnExists(db, "subscribe2x", "orderindex")) {
                db.execSQL("alter table subscribe2x add orderindex integer");
            }
            db.execSQL("alter table video add gameName text");//添加游戏名称
            db.execSQL("alter table video add addTime text");//添加下载时间
            db.execSQL("alter table downloads add quality integer");//添加画质
            GameLiveHistoryProvider.createTable(db);
            WarnProvider.createTable(db);
            ShowHistoryProvider.createTable(db);
            
            // Copies the old switches into SPUtils, defaulting each to on when it was never saved.
            updateConfigurationData();
            SubscribeRelProvider.createTable(db);
            GameSubscribeProvider.createTable(db);
            GalleryTableProvider.createTable(db);
            NewsTabProvider.createTable(db);
            PushTabProvider.createTable(db);
            // The strategies are copied through the providers, which reach the database only once
            // this upgrade is over, so the copy runs after it. Its errors are caught inside.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateStrategyData();
                }
            });
            break;
        default:
            break;
        }
    }
    
    
    /**
     * 将旧的设置项写入到新的配置存储中
     */
    private void updateConfigurationData(){
    	
    	SPUtils spUtils = new SPUtils(MainApplication.getContext());
    	boolean oldAutoPlayState = SharedPreferenceManager.read(MainApplication.getContext(), "sp_name_settings", "config_autoplay", true);
    	boolean oldNetWarningState = SharedPreferenceManager.read(MainApplication.getContext(), "sp_name_settings", "config_net_warning", true);
    	spUtils.putData(SPUtils.SwitchForSP.SP_AUTOPLAY_NAME, oldAutoPlayState);
    	spUtils.putData(SPUtils.SwitchForSP.SP_NETWARING_NAME, oldNetWarningState);
    	
    }
    
    /**
     * 将现有攻略数据写入到订阅关系中
     */
    private void updateStrategyData(){
    	// Any exception stops the loop where it is and is logged; strategies already copied stay
    	// written.
    	try{
			List<Strategy> list = DBUtil.getSubscribeStrategys(MainApplication.getContext().getContentResolver());
			for(int i=0; i<list.size(); i++){	//遍历所有攻略，依次写入订阅关系中
				Strategy strategy = list.get(i);
				MyDBUtils dbUtils = MyDBUtils.getInstance(MainApplication.getContext());
				// Each strategy's name, game code and type become a new relation that is passed to
				// addSubRel.
				SubscribeRel subscribeRel = dbUtils.getSubscribeRel(strategy.getName(), strategy.getGamecode(), strategy.getType(), false, true, false, false);
				dbUtils.addSubRel(subscribeRel);
			}
    	}catch(Exception e){
    		TestUtils.logE("攻略数据升级失败，异常信息是："+e);
    	}
    }
    

    private boolean checkColumnExists(SQLiteDatabase sqlDB, String tablename, String columnname){
        boolean isExist = false ;
        Cursor cur = null ;
        try {
            // Matches any entry named tablename whose stored CREATE text contains the column name
            // anywhere, so a longer column name that contains it also counts.
            cur = sqlDB.rawQuery("select * from sqlite_master where name = ? and sql like ?",  new String[]{tablename ,"%" + columnname + "%"});
            if(null != cur && cur.moveToFirst() ) {
                isExist = true ;
            }
        } catch (Exception e) {
            // A failed query is logged and reported as a missing column.
            L.i("checkColumnExists", "checkColumnExists..." + e.getMessage()) ;
        }finally{
            // The cursor is closed on every path, including after an error.
            if(null != cur && !cur.isClosed()){
                cur.close() ;
            }
        }
        return isExist ;
    }
}
