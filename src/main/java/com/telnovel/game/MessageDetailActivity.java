/*
 * Shows the text of a pushed message on a single page with a back button. initViews finds the
 * views and initData sets the text from the MESSAGE_DETAIL_STRING extra, so initViews must run
 * first. Resume and pause report to the statistics agent.
 */
package com.telnovel.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.EventReporter2;

public class MessageDetailActivity extends BaseActivity {

    private ImageView ivBack;
    public static final String MESSAGE_DETAIL_STRING = "message_detail_string";
    private TextView tvMsgDetail;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    void initViews() {
        ivBack = (ImageView) findViews(R.id.btn_back);
        tvMsgDetail = (TextView) findViews(R.id.msg_detail);
        ivBack.setOnClickListener(this);
    }

    @Override
    void initData() {
        // A missing extra gives null, which the TextView shows as empty text.
        String pushDetail = getIntent().getStringExtra(MESSAGE_DETAIL_STRING);
        tvMsgDetail.setText(pushDetail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        EventReporter2.onPageStart(this,"消息详情页",null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }
}
