/*
 * Runs the feature-switch update before anything else, then hands every extra it was started with
 * on to MainActivityNew and finishes, so this screen is left out of the back stack.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnovel.game.util.SystemProperty;

/**
 * 启动页: 更新功能开关, 打开主界面(带上启动时的附加参数, 如 log)后结束
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemProperty.update(this);
        Intent intent = new Intent(this, MainActivityNew.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
