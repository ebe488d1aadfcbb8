/*
 * Differs from ManagerDownloadButton only while running, where getButtonText shows the percentage
 * done instead of an action. States not listed fall through to BaseDownloadButton.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telnovel.game.shouyougame.bean.AppModel;

/**
 * The download button of a game list's row: while the game downloads it shows how far it got, and
 * what a tap will do in the other states.
 */
public class SimpleDownloadButton extends BaseDownloadButton {

    public SimpleDownloadButton(Context context) {
        super(context);
    }

    public SimpleDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getButtonText(AppModel appModel) {
        switch (appModel.getDownloadState()) {
            case 1: // pending
            case 64: // waiting for a free slot
                return "等待";
            case 2: // running
                long size = appModel.getSize();
                // Example: 1,500,000 done of a size of 6,000,000 gives 150,000,000 / 6,000,000 =
                // 25, shown as 25%. A size of 0 or less shows 0% instead of dividing by zero.
                return size > 0 ? (int) (appModel.getDownloadedSize() * 100 / size) + "%" : "0%";
            case 4: // paused
                return "继续";
            case 16: // failed
                return "重试";
            default:
                return super.getButtonText(appModel);
        }
    }
}
