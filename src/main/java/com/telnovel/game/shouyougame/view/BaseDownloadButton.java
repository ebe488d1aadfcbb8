/*
 * A text button that shows and drives an app's download lifecycle. It holds an AppModel, merges in
 * cached download info from the application's AppCacheManager, and picks a label and an optional
 * background from the model's download state. A click first goes to any listener set with
 * setOnClickListener. Then handleDownloadClick queues, pauses, installs, launches or updates
 * through AppDownloadManager, and refreshState re-reads the cache and redraws. setDownloadModel
 * must be called before getDownloadState, refreshState or getDefaultText, because they read
 * mAppModel without a null check. Subclasses customise getButtonText, getButtonDrawable and
 * handleDownloadClick.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.fz.syframework.net.HttpUtil;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.MainApplication;
import com.telnovel.game.shouyougame.app.AppCacheManager;
import com.telnovel.game.shouyougame.app.AppDownloadManager;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.MobileGameModel;

public class BaseDownloadButton extends TextView implements View.OnClickListener{
    private static final String TAG="BaseDownloadButton";
    /**
     * Null until setDownloadModel; setStateUI does nothing while it is null.
     */
    private AppModel mAppModel;
    private String mDefaultText;
    /**
     * Outside click listener, kept here because the view's real listener slot always holds this
     * button itself.
     */
    private View.OnClickListener mClkListener;
    private AppCacheManager mAppCacheManager;
    private AppDownloadManager mAppDownloadManager;

    public BaseDownloadButton(Context context){
        super(context);
        init(context);
    }

    public BaseDownloadButton(Context context,AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public BaseDownloadButton(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        Log.d(TAG, "init");
        setGravity(Gravity.CENTER);
        // The application context must be a MainApplication, or this cast throws.
        mAppCacheManager=((MainApplication)context.getApplicationContext()).getCyouSYFramework().getAppCacheManager();
        mAppDownloadManager=new AppDownloadManager(context);
        setDefaultText("下载");
        // No model is set yet, so this call changes nothing; the first label appears after
        // setDownloadModel.
        setStateUI();
        // Calls the superclass directly because the override below only stores the listener; this
        // makes onClick receive every click.
        super.setOnClickListener(this);
    }

    /**
     * 传入下载Model
     * @param appModel
     */
    public void setDownloadModel(AppModel appModel){
        // appModel must be non-null, since it is dereferenced here before being stored.
        Log.d(TAG, "setDownloadModel:"+appModel.getDownloadState());
        this.mAppModel=appModel;
        refreshState();
    }

    /**
     * 传入下载Model
     * @param mgm
     */
    public void setDownloadModel(MobileGameModel mgm){
        // A null MobileGameModel is ignored and the current model stays. Otherwise the fields are
        // copied into a fresh AppModel, so the button never holds the caller's object.
        if(null!=mgm){
            AppModel appModel=new AppModel();
            appModel.setGameName(mgm.getGameName());
            appModel.setGameId(mgm.getGameId());
            appModel.setPackageName(mgm.getPackageName());
            appModel.setPackageUrl(mgm.getPackageUrl());
            appModel.setPic(mgm.getPic());
            appModel.setSize(mgm.getGameSize());
            appModel.setVersion(mgm.getVersion());
            appModel.setVersionCode(mgm.getVersionCode());
            appModel.setDownloadPostion(mgm.getDownloadPotion());
            setDownloadModel(appModel);
        }
    }

    /**
     * 返回下载Model
     */
    public AppModel getDownloadModel(){
        return this.mAppModel;
    }

    /**
     * 返回下载状态
     */
    public int getDownloadState(){
        return this.mAppModel.getDownloadState();
    }

    /**
     * 刷新下载状态
     */
    public void refreshState(){
        Log.d(TAG, "refreshState");
        // Overlays the cached download info for the same package name onto the model before the UI
        // is rebuilt.
        this.mAppModel.copyDownloadInfo(mAppCacheManager.getAppByPackage(mAppModel.getPackageName()));
        setStateUI();
    }

    public void setStateUI(){
        if(null!=this.mAppModel){
           String text=getButtonText(mAppModel);
           // A null text or drawable leaves the current one in place, so the base class, whose
           // getButtonDrawable returns null, never changes the background.
           if(null!=text){
               setText(text);
           }

           Drawable drawable=getButtonDrawable(mAppModel);
           if(null!=drawable){
               //Dont forget to consider the API level
               setBackgroundDrawable(drawable);
           }
       }
    }

    /**
     * 设置下载按钮的文字
     * Override this method for your app state
     */
    protected String getButtonText(AppModel appModel){
        String buttonText;
        // For example, state 32 with isNeedUpdate true gives the update label. Every state except
        // 32 and 8 falls back to getDefaultText, which also shows the update label when an update
        // is needed.
        switch(appModel.getDownloadState()){
            case 32: // launchable
                buttonText=appModel.isNeedUpdate()?"更新":"启动";
                break;
            case 8: // installable
                buttonText="安装";
                break;
            default:
                buttonText=getDefaultText();
                break;
        }
        return  buttonText;
    }

    /**
     * 设置下载按钮的背景界面
     * Override this method for your app state
     * @param appModel
     */
    protected Drawable getButtonDrawable(AppModel appModel){
        return null;
    }

    public void setDefaultText(String defaultText){
        this.mDefaultText = defaultText;
    }

    public String getDefaultText(){
        // The update label takes priority over the text given to setDefaultText.
        return mAppModel.isNeedUpdate()?"更新":mDefaultText;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mClkListener=l;
    }

    @Override
    public void onClick(View v) {
        if(null!=mClkListener){
            // The outer listener gets this button as its source and runs before the download
            // action, so it sees the state from before the click.
            mClkListener.onClick(this);
        }

        handleDownloadClick();
    }

    /**
     * 处理下载事件
     * Override this method if you want
     */
    protected void handleDownloadClick(){
        // Only a model with a non-empty package name is acted on; otherwise a toast is shown and
        // no refresh happens.
        if(null!=mAppModel&&!ToolUtil.isEmptyString(mAppModel.getPackageName())){
            switch(mAppModel.getDownloadState()){
                case 0: // initial
                    Log.d(TAG, "handleDownloadClick:start");
                    {
                        // net type 4: no network
                        if(HttpUtil.NET_TYPE_NONE== HttpUtil.getNetType(getContext())){
                            ToolUtil.toast(getContext(), "无法连接到网络，请检查网络配置");
                            break;
                        }
                        boolean result=mAppDownloadManager.enqueue(mAppModel);
                        if(result){
                            ToolUtil.toast(getContext(),  "已添加任务至下载队列");
                        }else{
                            ToolUtil.toast(getContext(),"无效的下载");
                        }
                    }
                    break;
                case 16: // failed
                    Log.d(TAG, "handleDownloadClick:failed"+ mAppModel.getErrorReason());
                    // A failed download is re-queued without a network check, and the success
                    // toast is shown whatever enqueue returns.
                    ToolUtil.toast(getContext(),"已添加任务至下载队列");
                    mAppDownloadManager.enqueue(mAppModel);
                    break;
                case 1: // pending
                    Log.d(TAG, "handleDownloadClick:panding");
                    break;
                case 4: // paused
                    Log.d(TAG, "handleDownloadClick:pause");
                    if(HttpUtil.NET_TYPE_NONE== HttpUtil.getNetType(getContext())){
                        ToolUtil.toast(getContext(), "无法连接到网络，请检查网络配置");
                        break;
                    }
                    mAppDownloadManager.enqueue(mAppModel);
                    break;
                case 2: // running
                    Log.d(TAG, "handleDownloadClick:running");
                    mAppDownloadManager.pause(mAppModel);
                    break;
                // State 64 is paused the same way as a running download.
                case 64:
                    mAppDownloadManager.pause(mAppModel);
                    break;
                case 8: // installable
                    Log.d(TAG, "handleDownloadClick:install");
                    if(!mAppDownloadManager.install(mAppModel)){
                        ToolUtil.toast(getContext(), "该游戏不存在");
                    }
                    break;
                case 32: // launchable
                    Log.d(TAG, "handleDownloadClick:launch");
                    // When an update is needed, it is queued like a first download; otherwise the
                    // installed package is launched by name.
                    if(mAppModel.isNeedUpdate()){
                        if(HttpUtil.NET_TYPE_NONE== HttpUtil.getNetType(getContext())){
                            ToolUtil.toast(getContext(), "无法连接到网络，请检查网络配置");
                            break;
                        }
                        boolean result=mAppDownloadManager.enqueue(mAppModel);
                        if(result){
                            ToolUtil.toast(getContext(),  "已添加任务至下载队列");
                        }else{
                            ToolUtil.toast(getContext(),"无效的下载");
                        }
                    }else{
                        boolean result=ToolUtil.lanuchApk(getContext(), mAppModel.getPackageName());
                        if(!result){
                            ToolUtil.toast(getContext(), "该游戏不存在");
                        }
                    }
                    break;
                default:
                    Log.d(TAG, "handleDownloadClick:state "+mAppModel.getDownloadState());
                    break;
            }
            // Runs after every handled state, including the ones that only log, so the label picks
            // up any change already in the cache.
            refreshState();
        }else{
            ToolUtil.toast(getContext(), "该游戏暂未收录");
            Log.d(TAG, "handleDownloadClick:noclient");
        }
    }

}
