/*
 * Shows a compose screen for sharing one item to a single social platform, taking the item's
 * title, text, link, picture path, category and video flag from the launching Intent. initData
 * picks the platform whose publish key matches the WEIBO_CATEGORY extra, builds a default message
 * from the category, and keeps a live count against a 140-unit budget as the user types. Pressing
 * send first readies the picture: a video thumbnail is captured to a cache file, a web picture is
 * copied from the bitmap disk cache on a worker thread, and a local path is used as it is. Each of
 * these routes ends by posting HANDLER_PIC_SUCCESS. The main-thread handler then joins the user's
 * text with the default message, calls ShareUtil.sendShare and closes the screen.
 */
package com.telnovel.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.afinal.utils.Utils;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.telnovel.game.bean.Share;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.BitmapHelper;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.util.StorageUtil;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.Utility;
import com.telnovel.game.view.GeneralDialog;
import com.telnovel.game.view.ImageLoadView;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class WeiboShareActivity extends BaseActivity implements View.OnClickListener, GeneralDialog.GeneralDialogCallBack{

    public static String SINA_WEIBO = "SINAWEIBO";
    public static String TENCENT_WEIBO = "TENCENTWEIBO";
    public static String QZONE = "QZONE";
    
    /**
     * Intent extra keys read by getShareContent; callers must put their values under these names.
     */
    public static String SHARE_TITLE = "SHARE_TITLE";
    public static String SHARE_CONTEXT = "SHARE_CONTEXT";
    public static String SHARE_CONTEXT_ADDRESS="SHARE_CONTEXT_ADDRESS";
    public static String SHARE_PIC_PATH="SHARE_PIC_PATH";
    public static String SHARE_VIDEO_FLAG = "SHARE_VIDEO_FLAG";
    public static String CATEGORY = "CATEGORY";
    public static String WEIBO_CATEGORY="WEIBOCATEGORY";
    /**
     * Category values compared with the CATEGORY extra in initData to choose the default message
     * template.
     */
    public static String NEWS_FLAG = "NEWS_FLAG";//资讯    
    public static String VIDEO_FLAG = "VIDEO_FLAG";//视频
    public static String GIFT_FLAG = "GIFT_FLAG";//礼包
    public static String MOBILE_GAME_FLAG = "MOBILE_GAME_FLAG";//手机游戏
    public static String JIONG_FLAG = "JIONG_FLAG";//囧图
    public static String MY_REPORT_FLAG = "MY_REPORT_FLAG";//我的报告
    
    /**
     * Appended as the download link in the footer of every default message.
     */
    public static String URL = "http://share.example";

    public static String STATISTICAL_SERVICEID = "STATISTICAL_SERVICEID";
    public static String STATISTICAL_GAMECODE = "STATISTICAL_GAMECODE";
    public static String STATISTICAL_GAMEPLATFORM = "STATISTICAL_GAMEPLATFORM";
    
    
    private ShareUtil shareUtil;
    //share data
    private String share_title;
    private String share_context;
    private String share_context_address;
    private boolean share_video_flag;
    private String share_pic_path;
    private String category;
    
    private String weibo;
    private String serviceid;
    /**
     * Weighted length of the initial editor text plus the default message, computed once in
     * initData.
     */
    private int textCount;
    /**
     * Stays empty unless a share platform matches weibo.
     */
    private String nickName = "";
    private String defaultText = "";
    private TextView titleTV,usernameTV,limitTextTV,insideTextTV;
    private RelativeLayout image_rl;
    private EditText editText;
    private Button sendWeiboBtn;
    private ImageLoadView  thumbnailImageIV;
    private ImageView imageIconIV;
    
    private static final int HANDLER_PIC_SUCCESS = 1;

    
    @Override
    void setContentView() {
        // Reads the extras before any view work, so the share fields are already filled when they
        // are needed.
        getShareContent(getIntent());
        setContentView(R.layout.weibo_share_layout);
    }

    @Override
    void initViews() {
        titleTV = (TextView) findViewById(R.id.title);
        usernameTV  = (TextView) findViewById(R.id.username);
        limitTextTV = (TextView)findViewById(R.id.limit_text_length);
        insideTextTV = (TextView)findViewById(R.id.inside_text);
        editText = (EditText)findViewById(R.id.weibo_public_et);
        sendWeiboBtn = (Button)findViewById(R.id.right_button);
        thumbnailImageIV = (ImageLoadView) findViewById(R.id.thumbnail_image);
        imageIconIV = (ImageView) findViewById(R.id.image_icon);
		image_rl = (RelativeLayout)findViewById(R.id.image_rl);
        sendWeiboBtn.setBackgroundResource(R.drawable.btn_send);
    }

	private void getShareContent(Intent intent) {
		category = intent.getStringExtra(CATEGORY);
		weibo = intent.getStringExtra(WEIBO_CATEGORY);
		serviceid = intent.getStringExtra(STATISTICAL_SERVICEID);
		share_title = intent.getStringExtra(SHARE_TITLE);
		share_context = intent.getStringExtra(SHARE_CONTEXT);
		share_pic_path = intent.getStringExtra(SHARE_PIC_PATH);
		share_context_address = intent.getStringExtra(SHARE_CONTEXT_ADDRESS);
		// A missing flag counts as not a video.
		share_video_flag = intent.getBooleanExtra(SHARE_VIDEO_FLAG, false);
	}
	/**
	 * 判断是不是视频
	 */
	private boolean isVideo() {
		boolean flag = false;
		if (!TextUtils.isEmpty(share_pic_path)) {
			image_rl.setVisibility(View.VISIBLE);
		} else {
			image_rl.setVisibility(View.GONE);
		}
		if (share_video_flag) {
			imageIconIV.setVisibility(View.VISIBLE);
			flag = true;
		} else {
			imageIconIV.setVisibility(View.GONE);
			flag = false;
		}
		return flag;
	}
    
    @Override
	void initData() {
    	shareUtil = new ShareUtil(this,false);

		// Only a share whose publish key equals weibo sets the title and nickname; if several
		// match, the last one wins, and a null weibo leaves both unset.
		for(Share share : shareUtil.getShares()){
			if(weibo != null && share.getPublishWeibo().equals(weibo)){
				titleTV.setText(share.getName());
				nickName =getUserName(share.getPlatformName()) ;
			}
		}
		if(!TextUtils.isEmpty(category)){
			isVideo();
		}

		if (!TextUtils.isEmpty(share_pic_path)) {
			if(share_pic_path.contains("http://")){
				thumbnailImageIV.setDefBitmapResID(R.drawable.def_gray_normal);
				thumbnailImageIV.setTargetWH(150, 100);
				thumbnailImageIV.loadImage(share_pic_path);
			}else{
				Bitmap bitmap = getSafeBitmap(share_pic_path);
				thumbnailImageIV.setImageBitmap(bitmap);
			}
		}else{
			thumbnailImageIV.setVisibility(View.GONE); 
		}
		
		// Titles weighing 30 or more units are cut to their first 30 characters plus an ellipsis.
		// For example, a 40-character ASCII title weighs 20 and stays whole, while a 40-character
		// Chinese title weighs 40 and is cut.
		insideTextTV.setText(getTextNumberCount(share_title)<30?share_title:share_title.substring(0, 30)+"......");
		if (!TextUtils.isEmpty(share_context_address)) {
			// The tag is added only when a link exists, so an empty link stays empty.
			share_context_address += "&vid=173_android";
		}	
		if (!TextUtils.isEmpty(share_title)) {
			// The possibly shortened display text replaces the title, so both the default message
			// and the later sendShare call use it.
			share_title = insideTextTV.getText().toString();
		} 
		// An unknown or null category leaves defaultText empty, so only the footer follows.
		if (NEWS_FLAG.equals(category)) {
			defaultText = "【" + share_title + "】" + share_context_address ;
		} else if(VIDEO_FLAG.equals(category)){
			defaultText = "分享ExampleGame游戏视频：【" + share_title + "】" + share_context_address;
		} else if(GIFT_FLAG.equals(category)){
			defaultText = "我在ExampleGame手机客户端上领取了" + share_title + " " + share_context_address + "，数量有限，先到先得！";
		} else if(MOBILE_GAME_FLAG.equals(category)){
			defaultText = "我下载了《"+ share_title +"》，这个游戏非常好玩，推荐你来也试试，下载地址：" + share_context_address;
		} else if(JIONG_FLAG.equals(category)){
			defaultText = "我分享了有趣的囧图【" + share_title + "】" + share_context_address;
		} else if(MY_REPORT_FLAG.equals(category)){
			defaultText = "我做了游戏诊断报告，分析出了我的游戏属性 " + share_context_address + " 你也来一份吧！ ";
		}
		defaultText = defaultText + "（分享自@ExampleGame游戏网 #最好用的手机游戏客户端# 下载"+URL+"）";
    	// The budget counts the editor text plus the URL-decoded default message, because both are
    	// sent together; the one-argument decode uses the platform default charset.
    	textCount = (int)Math.round(getTextNumberCount(editText.getText().toString() +URLDecoder.decode(defaultText)));
		// For example, an empty editor and a default message weighing 90 shows 50 remaining.
		limitTextTV.setText("您还可以输入"+(140-textCount)+"个字");
    	usernameTV.setText(nickName);
    	
    	editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String textContent = editText.getText().toString()+URLDecoder.decode(defaultText);				
				double len = getTextNumberCount(textContent);				
				
				// Between 1 and 140 units the counter is gray and send is enabled. Beyond 140 it
				// turns red, shows the overflow as a negative number, such as -5 for 145, and send
				// is disabled.
				if(len>0 && len<=140){
					limitTextTV.setTextColor(Color.GRAY);
					if(!sendWeiboBtn.isEnabled()){
						sendWeiboBtn.setEnabled(true);
					}
					
				       limitTextTV.setText("您还可以输入"+(140-Math.round(len))+"个字");
				}else{
					limitTextTV.setTextColor(Color.RED);
					if(sendWeiboBtn.isEnabled()){
						sendWeiboBtn.setEnabled(false);
					}
				  
					limitTextTV.setText(140-Math.round(len)+"个字");
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    }
    
    /**
     * Decodes the full image once just to measure it, derives a sample size that fits the screen,
     * frees that bitmap, then decodes again through safeDecodeBimtapFile with that sample size. A
     * path failing verifyBitmap, or any exception or out-of-memory error, gives null.
     */
    private Bitmap getSafeBitmap(String path){
    	if(BitmapHelper.verifyBitmap(path)){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			try {
				Bitmap bmp = BitmapFactory.decodeFile(path, options);

				int sampleSize = BitmapHelper.getSampleSizeAutoFitToScreen(MainApplication.screenWidth, MainApplication.screenHight, bmp.getWidth(),
						bmp.getHeight());

				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
				TestUtils.logI("screenWidthAndHight：" + MainApplication.screenWidth + "*" + MainApplication.screenHight +
						"BitmapWidthAndHight：" + bmp.getWidth() + "*" + bmp.getHeight());
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				TestUtils.logI("sampleSize：" + sampleSize);
				return Utility.UploadImageUtils.safeDecodeBimtapFile(path, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
		return null;
    }
    /**
     * Weighs characters with code 1 to 126 as half a unit and all others as one, then rounds to
     * the nearest whole; for example, "abc中" gives 0.5+0.5+0.5+1 = 2.5, which rounds to 3.
     */
    private double getTextNumberCount(String textContent){
		
		double len = 0;
		for(int i = 0;i<textContent.length();i++){
			int code = textContent.charAt(i);
			if (code > 0 && code < 127){ 
				len+=0.5;
			}else{
				len+=1;
			}    		
		}
		return Math.round(len);
    }
    
    /**
     * Reads the nickname saved in the ShareSDK platform's local record for the given platform
     * name.
     */
    private String getUserName(String weiboName){
    	Platform platform = ShareSDK.getPlatform(this,weiboName);
    	return platform.getDb().get("nickname");
    }
    
    /**
     * 将用户输入与默认分享文本拼接为分享内容
     */
    private void shareText(){
    	// Called from the handler just before sendShare, so the text sent is the editor content, a
    	// // separator, then the default message; for example, "nice" becomes "nice//" followed by
    	// the default message.
    	share_context = editText.getText().toString() +"//" + defaultText;
		shareUtil.isShareWeibo = true;
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Going back passes through the same confirmation dialog as the system back key.
		case R.id.goBack:
			this.onBackPressed();
			break;
		case R.id.right_button:
			handlerWeiboSharePic();
			break;
		default:
			break;
		}
	}
    	
	private void handlerWeiboSharePic() {
		if (!TextUtils.isEmpty(share_pic_path)) {
			// Videos need a still image, so the picture area is captured as drawn. Posting to the
			// view's queue runs the capture after pending layout.
			if (VIDEO_FLAG.equals(category) || share_video_flag) {
				thumbnailImageIV.post(new Runnable() {
					@Override
					public void run() {
						image_rl.setDrawingCacheEnabled(true);
						// The cache bitmap is copied before the cache is disabled, because
						// disabling it discards the original.
						Bitmap bitmap = Bitmap.createBitmap(image_rl.getDrawingCache());
						image_rl.setDrawingCacheEnabled(false);
						File tempFile = new File(Utils.getDiskCacheDir(
								WeiboShareActivity.this, "share"), "videoTemp");
						boolean result = copyFile(bitmap, tempFile);
						if (result) {
							share_pic_path = tempFile.getAbsolutePath();
							handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
						}else{
							// If writing the capture fails, the original path goes through the
							// ordinary picture handling.
							handlerPic();
						}
					}
				});
			}else{
				handlerPic();
			}

		} else {
			// With no picture, the share proceeds at once with an empty path.
			handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
		}
 
	}	

	private void handlerPic(){
		// Web pictures must first be copied to a local file; local paths are sent as they are.
		if(share_pic_path.contains("http://")) {
			handlePicUrl();
		}else{
			handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG, creating missing parent folders and replacing any
	 * existing file. Returns false for a null bitmap, an I/O error or a failed compress.
	 */
	private boolean copyFile(Bitmap bitmap, File tempFile){
		if (bitmap != null) {
			File tempDir = tempFile.getParentFile();
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			if (tempFile.exists()) {
				tempFile.delete();
			}
			try {
				tempFile.createNewFile();
				FileOutputStream out = new FileOutputStream(tempFile);
				boolean done = bitmap.compress(CompressFormat.JPEG, 100, out);
				out.close();
				return done;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Fallback picture: encodes the def_channel drawable as PNG and passes the bytes to
	 * StorageUtil.write2SDFromInput. On success it returns the newsTemp path in the share cache
	 * folder; otherwise it returns an empty string.
	 */
	private String defaultHandlerPic(Context context) {
		Bitmap bitmap=BitmapFactory.decodeResource(
				getResources(), 
				R.drawable.def_channel);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, baos);
		InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
		boolean fileState=StorageUtil.write2SDFromInput(context, inputStream);
		String imageUrl;
		if(fileState){
			imageUrl = Utils.getDiskCacheDir(context, "share") + "/" + "newsTemp";
		}else{
			imageUrl ="";
		}
		return imageUrl;
	}
    private void handlePicUrl(){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Copies the field into a local, since this runs off the main thread.
				String tempUrl = share_pic_path;
				if(!TextUtils.isEmpty(tempUrl) && tempUrl.contains("http://")){
					// When the disk cache returns no bitmap, copyFile returns false and the
					// fallback picture is used instead.
					Bitmap bitmap = FinalBitmap.getInstance(ShowMainApplication.context).getBitmapFromDiskCache(tempUrl);
					File tempFile = new File(Utils.getDiskCacheDir(WeiboShareActivity.this.getApplicationContext(), "share"), "newsTemp");
					boolean result = copyFile(bitmap, tempFile);
					if (result) {
						share_pic_path ="" + tempFile.getAbsolutePath();
					}else {
						share_pic_path = defaultHandlerPic(WeiboShareActivity.this);
					}
					// The handler was created on the main thread, so this message brings control
					// back there for sendShare and finish.
					handler.sendEmptyMessage(HANDLER_PIC_SUCCESS);
				}
			}
		}).start();
    }

    /**
     * Receives the single "picture ready" message; by then share_pic_path holds the final local
     * path, or stays empty when there is no picture.
     */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Every sender posts HANDLER_PIC_SUCCESS.
    		if(msg.what == HANDLER_PIC_SUCCESS){
    			for(Share share : shareUtil.getShares()){
		    		if(weibo != null && share.getPublishWeibo().equals(weibo)){
		        		shareText();
		        		shareUtil.sendShare(null, share_title,share_context, share_context_address, share_pic_path, category , share_video_flag,serviceid,share.getPlatformName());

		    			finish();
		    		}
		    	}		
			}
    	}
    };

	@Override
    protected void onResume() {
        super.onResume();
        // Session tracking calls are paired with onPause.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

	
	@Override
	public void onBackPressed() {
		GeneralDialog dialog = new GeneralDialog(WeiboShareActivity.this, R.style.Transparent_Dialog, WeiboShareActivity.this);
		dialog.setShowText("是否放弃发布？");
		dialog.show();

	}
	@Override
	public void sureButton() {
		WeiboShareActivity.this.finish();
	}
}
