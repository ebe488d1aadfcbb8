/*
 * A download button for a detail screen that uses longer labels and refreshes itself whenever the
 * SYFramework delivers a message to its handler. Each message re-reads the download state, redraws
 * the button and passes the current model to an optional DetailDownloadListener. The handler's
 * registration follows the view's attach and detach.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.zenlanor.fz.syframework.SYFramework;
import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.telnovel.game.shouyougame.bean.AppModel;

public class DetailDownloadButton extends SimpleDownloadButton {
    private SYFramework mSyFramework;
    private DownloadMsgHandler mDownloadMsgHandler;
    /**
     * Optional callback, called only when a model is set.
     */
    private DetailDownloadListener mListener;

    public interface DetailDownloadListener{
        public void onRefresh(DetailDownloadButton view,AppModel appModel);
    }

    public DetailDownloadButton(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public DetailDownloadButton(Context context,AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public DetailDownloadButton(Context context){
        super(context);
        init();
    }

    private void init(){
        setDefaultText("下载游戏");
        // The application context must be an SYFrameworkApplication, or this cast throws.
        mSyFramework=((SYFrameworkApplication)getContext().getApplicationContext()).getSYFramework();
        mDownloadMsgHandler=new DownloadMsgHandler();
        // Registered in the constructor and again on each attach; unregistered on detach.
        mSyFramework.registerHandler(mDownloadMsgHandler);
    }

    public void setDetailDownloadListener(DetailDownloadListener listener){
        this.mListener=listener;
    }

    @Override
    protected String getButtonText(AppModel appModel) {
        String str;
        // A running download uses the parent class's label; launchable, installable and all other
        // states use this class's longer labels.
        switch(appModel.getDownloadState()) {
            case 32: // launchable
                str = appModel.isNeedUpdate() ? "更新游戏" : "启动游戏";
                break;
            case 8: // installable
                str="安装游戏";
                break;
            case 2: // running: how far it got
                str = super.getButtonText(appModel);
                break;
            default:
                str = getDefaultText();
                break;
        }
        return str;
    }

    @Override
    public String getDefaultText(){
        // Needs a model to be set, because getDownloadModel is dereferenced; the base label logic
        // reaches this override for unmatched states.
        return getDownloadModel().isNeedUpdate()?"更新游戏":super.getDefaultText();
    }

    private class DownloadMsgHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            Context context=getContext();
            // Skips the refresh when the view has no context.
            if(null!=context){
                // Every message causes a refresh, whatever its what value.
                //refresh the download button status
                refreshState();
                setStateUI();
                // The listener receives this button and its current model after the redraw.
                if(null!=mListener&&null!=getDownloadModel()){
                    mListener.onRefresh(DetailDownloadButton.this, getDownloadModel());
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        mSyFramework.registerHandler(mDownloadMsgHandler);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        if(null!=mSyFramework&&null!=mDownloadMsgHandler){
            mSyFramework.unregisterHandler(mDownloadMsgHandler);
        }
    }
}
