/*
 * Only the button text differs from the base class. getButtonText gives the in-progress states the
 * word for the next tap, and every other state falls through to BaseDownloadButton.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telnovel.game.shouyougame.bean.AppModel;

/**
 * The button of a download manager row, which shows the progress beside it: it says what a tap
 * does (pause, go on, try again, install, open).
 */
public class ManagerDownloadButton extends BaseDownloadButton {

    public ManagerDownloadButton(Context context) {
        super(context);
    }

    public ManagerDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManagerDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getButtonText(AppModel appModel) {
        // A running download shows the pause action rather than progress, because the row shows
        // progress beside the button.
        switch (appModel.getDownloadState()) {
            case 1: // pending
            case 64: // waiting for a free slot
                return "等待";
            case 2: // running
                return "暂停";
            case 4: // paused
                return "继续";
            case 16: // failed
                return "重试";
            default:
                return super.getButtonText(appModel);
        }
    }
}
