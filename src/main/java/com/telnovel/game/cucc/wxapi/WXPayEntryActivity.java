/*
 * Receives the payment result that the WeChat SDK delivers to this screen and passes it on inside
 * the app. The SDK api is built in onCreate, and every intent that arrives, first or later, goes
 * through handleIntent, which calls back onReq or onResp; onResp broadcasts the error code and
 * text and closes the screen.
 */
package com.telnovel.game.cucc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private final String APP_ID = "YOUR_WX_APP_ID";
	private final String ACTION = "com.telnovel.game.cucc.wxresult";

    private IWXAPI api;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent when the activity is reused
		// instead of recreated.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		
		Log.i("info","resp   "+resp.getType());
		
		// 5: WeChat pay result
		if (resp.getType() == 5) {
	            Intent intent = new Intent(ACTION);
	            intent.putExtra("errcode", resp.errCode);
	            intent.putExtra("errstr", resp.errStr);
	            sendBroadcast(intent);
	            Log.i("info","sendBroadcast");
	            // Only pay results close the screen; a response of any other type leaves it open.
	            finish();
	        }
		
	}
}
