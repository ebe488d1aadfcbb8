package com.telnovel.game.shouyougame.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.telnovel.game.view.NormalEmptyView;

/**
 * The games module's loading, empty and failed views: the app's NormalEmptyView in its three
 * kinds. The empty view's text can be set (setEmptyTextRes); a tap on the failed view retries.
 */
public class SYLoadviewHelper extends LoadViewHelper {

    private int mEmptyTextRes;

    public SYLoadviewHelper(Context context, LinearLayout baseLayout, View contentView) {
        super(context, baseLayout, contentView);
    }

    public SYLoadviewHelper(Context context, LinearLayout baseLayout, View contentView, Retriable retriable) {
        super(context, baseLayout, contentView, retriable);
    }

    public void setEmptyTextRes(int emptyTextRes) {
        mEmptyTextRes = emptyTextRes;
    }

    @Override
    public View createLoadingView() {
        NormalEmptyView view = new NormalEmptyView(getContext(), null);
        view.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
        return view;
    }

    @Override
    public View createEmptyView() {
        NormalEmptyView view = new NormalEmptyView(getContext(), null);
        if (mEmptyTextRes != 0) {
            view.setEmptyRes(mEmptyTextRes);
        }
        view.setEmptyType(NormalEmptyView.TYPE_EMPTY);
        return view;
    }

    @Override
    public View createErrorView() {
        NormalEmptyView view = new NormalEmptyView(getContext(), null);
        view.setEmptyType(NormalEmptyView.TYPE_FAIL);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retriable != null) {
                    retriable.errorRetry();
                }
            }
        });
        return view;
    }
}
