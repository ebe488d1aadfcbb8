/*
 * Builds a title and a scrolling TextView in code, then load asks ServerWrapper.getMyReport with a
 * fresh MTaskMark and keeps the returned operation. receiveResult turns the answer into a single
 * text: a header with the count, then one line per game. The text view is also the retry button,
 * clickable only after a failure. onDestroy detaches from the operation so a late answer is not
 * delivered.
 */
package com.telnovel.game.shouyougame.ui.myreport;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.task.MTaskMark;
import com.zenlanor.fz.syframework.task.TaskOperationProxy;
import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.view.GlobalTitleView;

import java.util.ArrayList;

/**
 * 我的报告: the games installed on the phone that the game server knows (ServerWrapper.getMyReport),
 * how many and which, with their versions.
 */
public class MyReportActivity extends Activity implements IResultReceiver {

    private TextView mReportView;

    private TaskOperationProxy mOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GlobalTitleView titleView = new GlobalTitleView(this);
        titleView.setTitle("我的报告");
        root.addView(titleView);
        ScrollView scroll = new ScrollView(this);
        mReportView = new TextView(this);
        int padding = DimensionUtil.dipToPx(this, 16);
        mReportView.setPadding(padding, padding, padding, padding);
        mReportView.setText("正在生成报告...");
        mReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // setOnClickListener makes a view clickable, so this line must come after it or the text
        // could be tapped while the first report loads.
        mReportView.setClickable(false);
        scroll.addView(mReportView);
        root.addView(scroll);
        setContentView(root);
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOperation != null) {
            mOperation.setResultReceiver(null);
        }
    }

    private void load() {
        // Tapping is off while a request runs, so the view cannot start a second request.
        mReportView.setClickable(false);
        mReportView.setText("正在生成报告...");
        // Unlike a reused mark, each load gets a new MTaskMark.
        mOperation = new ServerWrapper(this).getMyReport(this, new MTaskMark());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void receiveResult(ATaskMark taskMark, Object result, Response response, Exception exception) {
        // On failure the text becomes the retry prompt, and only now can a tap call load.
        if (taskMark.getTaskStatus() != ATaskMark.STATUS_OK || result == null) {
            mReportView.setText("报告生成失败，点击重试");
            mReportView.setClickable(true);
            return;
        }
        ArrayList<AppModel> games = (ArrayList<AppModel>) result;
        // Example: games "A" with version "1.2" and "B" with none give the header with 2, then "A
        // 1.2", then "B".
        StringBuilder report = new StringBuilder("你的手机里有" + games.size() + "款游戏");
        for (AppModel game : games) {
            report.append('\n').append(game.getGameName());
            if (!TextUtils.isEmpty(game.getVersion())) {
                report.append("  ").append(game.getVersion());
            }
        }
        // The view stays unclickable after a success, so a finished report is not reloaded by a
        // tap.
        mReportView.setText(report);
    }
}
