/*
 * Drives social sharing and account binding through ShareSDK for five targets: Sina Weibo, QZone,
 * QQ, WeChat friends and WeChat Moments. The constructor builds a fixed list of Share records.
 * Each record maps an SDK platform name to its button, its two icons, whether it relies on an
 * installed client app, and its publish-page key. sendShare stores the content and builds
 * platform-specific ShareParams, then shares directly, opens the edit page, or starts
 * authorization through share(). SDK listener callbacks post to the shared handler, so toasts,
 * icon refreshes and page launches run on the handler's thread; setViewAndSetIcon must bind the
 * buttons before any icon change.
 */
package com.telnovel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.afinal.utils.Utils;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.WeiboShareActivity;
import com.telnovel.game.bean.Share;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.view.GeneralDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
    /**
     * arg1 values carried by AUTH_BACK messages; AUTH_BACK is the what-code the handler uses for
     * every authorization result, whatever the outcome.
     */
    private static final int AUTH_SUCCESS = 0;
    private static final int AUTH_FAIL = 1;
    private static final int AUTH_CANCEL = 2;
    private static final int AUTH_BACK = 8;
    
    /**
     * Must not clash with the other what-codes the handler switches on (0, 8, 1048576 and
     * 2097152); its obj carries the ChangeWeiboIconState to call.
     */
    private static final int changeStateFlag = 2457;  // 授权成功后刷新图标状态
    /**
     * One entry per platform, built once in the constructor; every lookup by platform name takes
     * the first match, so names must stay unique. Buttons stay null until setViewAndSetIcon runs.
     */
    private List<Share> shares;
    private Context mContext;
    /**
     * True on the settings screen: authorization results then only refresh icons through the
     * callback, and never open the publish page or finish the activity.
     */
    private boolean isSetting;

    public ShareUtil(Context context, boolean isSetting) {
        mContext = context;
        this.isSetting = isSetting;

        // isClient is true for QQ and the two WeChat targets, which share through the installed
        // app and carry an empty publish key; the two OAuth platforms carry a WeiboShareActivity
        // key that startPublishWeibo passes on.
        shares = new ArrayList<>();
        shares.add(new Share("新浪微博", R.id.sina_weibo,
                R.drawable.share_sina_true, R.drawable.share_sina_false,
                SinaWeibo.NAME, false, WeiboShareActivity.SINA_WEIBO));
        shares.add(new Share("QQ空间", R.id.qzone_share,
                R.drawable.share_qzone_true, R.drawable.share_qzone_false,
                QZone.NAME, false, WeiboShareActivity.QZONE));
        shares.add(new Share("QQ", R.id.qq_share, R.drawable.share_qq_true,
                R.drawable.share_qq_false, QQ.NAME, true, ""));
        shares.add(new Share("微信好友", R.id.weixin_friend,
                R.drawable.share_weixin_true, R.drawable.share_weixin_false,
                Wechat.NAME, true, ""));
        shares.add(new Share("微信朋友圈", R.id.weixin_circle,
                R.drawable.share_weixinline_true,
                R.drawable.share_weixinline_false, WechatMoments.NAME, true, ""));
        // Initialises ShareSDK before any of the getPlatform calls made by the other methods.
        ShareSDK.initSDK(mContext);
    }

    // 设置item颜色
    private void setViewIcon(Button view, int id) {
        // Replaces all four compound drawables, placing the icon on top and clearing the rest,
        // sized to the drawable's intrinsic bounds.
        Drawable drawableTop = mContext.getResources().getDrawable(id);
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null,
                null);
    }

    /**
     * QQ validity is judged by the package check in isQQClientInstalled rather than by the SDK;
     * other client platforms use isClientValid and OAuth ones use isAuthValid, and a failed check
     * shows the "false" icon. Example: Sina with an invalid token gets share_sina_false.
     */
    private void changeIcon(Button button, Platform platform, boolean isClient) {
        if (QQ.NAME.equals(platform.getName())) {
            if (platform != null && isQQClientInstalled(platform))
                setViewIcon(button, getIconDrawable(platform.getName(), true));
            else
                setViewIcon(button, getIconDrawable(platform.getName(), false));
        } else {
            if (platform != null
                    && (isClient ? !platform.isClientValid() : !platform
                            .isAuthValid()))
                setViewIcon(button, getIconDrawable(platform.getName(), false));
            else
                setViewIcon(button, getIconDrawable(platform.getName(), true));
        }
    }

    // 如果为true 返回可用的图标
    private int getIconDrawable(String platformName, boolean isSelected) {
        // Linear search by SDK name; returns 0 when the name is not in shares, for example
        // TencentWeibo, which getShareParams handles but the list does not hold.
        if (isSelected) {
            for (Share share : shares) {
                if (share.getPlatformName().equals(platformName))
                    return share.getValidDrawable();
            }
        } else {
            for (Share share : shares) {
                if (share.getPlatformName().equals(platformName))
                    return share.getNotValidDrawable();
            }
        }
        return 0;
    }

    // 图标的设置
    public void setViewAndSetIcon(View view) {
        // Binds each Share to its button in the inflated view; this must run before setIcon,
        // changeIcon or sendShare reads share.getButton().
        for (Share share : shares)
            share.setButton((Button)view.findViewById(share.getButtonId()));
        setIcon();
    }

    private void setIcon() {
        for (Share share : shares) {
            // Fetches each platform from ShareSDK on every call, so the icons reflect the current
            // auth and client state.
            Platform platform = ShareSDK.getPlatform(mContext, share.getPlatformName());
            changeIcon(share.getButton(), platform, share.isClient());
        }
    }

    // share发送信息和授权返回处理
    public interface ChangeWeiboIconState {
        /**
         * Called on the handler thread after authorization succeeds in settings mode, or right
         * after the user confirms unbinding, so the caller can redraw its items.
         */
        void changeState();
    }

    private void sendHandlerMessage(Platform platform, int what, int arg1) {
        // obtainMessage takes a pooled Message; obj carries the Platform whose name the AUTH_BACK
        // branch matches against shares.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = platform;
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs ShareUtil, so SDK
     * callbacks arriving on other threads are passed here before views are touched or toasts
     * shown.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChangeWeiboIconState iState = null;
            switch (msg.what) {
                case changeStateFlag:
                    // 重新设置view
                    iState = (ChangeWeiboIconState)msg.obj;
                    // Only successForChangeState sends this what-code, putting the callback in
                    // obj.
                    iState.changeState();
                    break;

                // Posted by sendShare's listener: 1048576 on success, 0 on failure, and 2097152
                // when the error code is 20019.
                case 1048576:
                    ToastUtil.showMessageText(MainApplication.context, "分享成功");
                    break;
                case 0:
                    ToastUtil.showMessageText(MainApplication.context, "分享失败");
                    break;
                case 2097152:
                    ToastUtil.showMessageText(MainApplication.context,"不能连续发送重复内容");
                    break;
                case AUTH_BACK:
                    Platform platform = (Platform)msg.obj;
                    // Only the entry whose name matches the returned platform reacts. Outside
                    // settings its icon is redrawn, and a successful authorization continues
                    // straight into the publish page with the content stored by the last
                    // sendShare, so sendShare must have run first or null fields are passed on.
                    for (Share share : shares) {
                        if (share.getPlatformName().equals(platform.getName())) {
                            if (!isSetting) {
                                changeIcon(share.getButton(), platform,share.isClient());
                            }
                            // status stays empty for any arg1 other than the three auth codes, and
                            // the toast then shows only the display name.
                            String status = "";
                            if (msg.arg1 == AUTH_SUCCESS) {
                            	if(!isSetting){
                                    startPublishWeibo(share.getPublishWeibo(),share_title,share_context,share_context_address,share_pic_path,category,share_video_flag);	
                            	}
                                status = "授权成功";
                            } else if (AUTH_FAIL == msg.arg1) {
                                status = "授权失败";
                            } else if (AUTH_CANCEL == msg.arg1) {
                                status = "授权取消";
                            }
                            ToastUtil.showMessageText(MainApplication.context, getPlatformName(platform.getName()) + status);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * 功能：微博授权，已授权时提示解除绑定
     * @param shares_id 平台名称
     * @param iState 重新设置授权后的item颜色
     * **/
    public void share(String shares_id, final ChangeWeiboIconState iState) {
        // Toggles binding: an unbound platform is authorized with a listener that reports through
        // AUTH_BACK, while an already valid one gets a confirmation dialog to remove the account.
        Platform platform = ShareSDK.getPlatform(mContext, shares_id);
        if (!platform.isValid()) {
            final Platform pf = platform;
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    TestUtils.logI("授权错误：" + throwable);
                    sendHandlerMessage(platform, AUTH_BACK, AUTH_FAIL);
                }

                @Override
                public void onComplete(Platform platform, int i,
                        HashMap<String, Object> hashMap) {
                    TestUtils.logI("授权成功");
                    // successForChangeState runs before the AUTH_BACK message is sent, so in
                    // settings mode the refresh message is queued and handled first.
                    successForChangeState(iState);
                    sendHandlerMessage(platform, AUTH_BACK, AUTH_SUCCESS);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    TestUtils.logI("授权取消");
                    sendHandlerMessage(pf, AUTH_BACK, AUTH_CANCEL);
                }

            });
            // authorize() returns at once; the result arrives later through the listener set
            // above.
            platform.authorize();
        } else {
            clearAuthorization(platform, iState);
        }
    }

    private void clearAuthorization(Platform platform, final ChangeWeiboIconState iState) {
        final String iName = getPlatformName(platform.getName());
        final Platform iPlatform = platform;
        // The dialog is made non-cancelable below, so it closes only through its own buttons; the
        // account is removed and iState refreshed only when the user confirms.
        GeneralDialog mGeneralDialog = new GeneralDialog(mContext,
                R.style.Transparent_Dialog,
                new GeneralDialog.GeneralDialogCallBack() {
                    @Override
                    public void sureButton() {
                        ToastUtil
                                .showMessageText(mContext, "解除成功！");
                        iPlatform.removeAccount();
                        iState.changeState();
                    }
                });
        mGeneralDialog.setShowText("您要解除" + iName + "的绑定吗？");
        mGeneralDialog.setCancelable(false);
        mGeneralDialog.show();
    }

    /**
     * Opens the publish edit page with the given key and content and then finishes the activity;
     * does nothing in settings mode. publish_weibo is empty for client platforms.
     */
    private void startPublishWeibo(String publish_weibo, String share_title, String share_context,
    		String share_context_address,String share_pic_path,
    		String category,boolean share_video_flag) {
    	// mContext must be an Activity, because it is finished once the edit page is opened.
    	if(!isSetting){
    		PageCtrl.start2WeiboSharePage(mContext,category,publish_weibo,share_title,
    				share_context,share_pic_path,share_context_address,share_video_flag);	
        ((Activity)mContext).finish();
    	}
    }
    // 设置页中授权成功后通知刷新状态
    private void successForChangeState(ChangeWeiboIconState iState) {
        // Only settings mode needs the refresh through the callback; elsewhere the AUTH_BACK
        // branch redraws the button itself.
        if (isSetting) {
            Message msg = handler.obtainMessage();
            msg.obj = iState;
            msg.what = changeStateFlag;
            handler.sendMessage(msg);
        }
    }

    // 数据回登
    private String serviceName;
    private String gameCode;
    private String gamePlatForm;

    /**
     * These three values are read only by statisticalWeiboData; setData should run before a share
     * completes, otherwise nulls reach the statistics call.
     */
    public void setData(String mServiceName, String mGameCode,
            String mGamePlatForm) {
        serviceName = mServiceName;
        gameCode = mGameCode;
        gamePlatForm = mGamePlatForm;
    }

    /**
     * Maps an SDK platform name to the display name given in the constructor, or "" when no entry
     * matches.
     */
    private String getPlatformName(String platformName) {
        for (Share share : shares)
            if (share.getPlatformName().equals(platformName))
                return share.getName();
        return "";
    }

    /**
     * mflag receives the category passed to sendShare. It picks VIDEO only when it equals
     * WeiboShareActivity.VIDEO_FLAG; every other value, NEWS_FLAG included, records NEWS. The
     * result text is the display name plus " 分享成功", e.g. "新浪微博 分享成功".
     */
    private void statisticalWeiboData(String keyWords, String mflag, String category_id) {
        String result;
        StatisticalDataUtil.ItemType mItemType = StatisticalDataUtil.ItemType.NEWS;
        if (mflag.equals(WeiboShareActivity.NEWS_FLAG))
            mItemType = StatisticalDataUtil.ItemType.NEWS;
        else if (mflag.equals(WeiboShareActivity.VIDEO_FLAG))
            mItemType = StatisticalDataUtil.ItemType.VIDEO;
        result = getPlatformName(keyWords);
        result += " 分享成功";
        StatisticalDataUtil.setV2Data(serviceName,
        		category_id, mItemType,
                StatisticalDataUtil.OperatorType.SHARE, gameCode, gamePlatForm, result, "", "");
    }

    /**
     * Content from the most recent sendShare, kept so a publish page can still be opened once an
     * authorization round trip finishes in the handler. share_pic_path is static, so all instances
     * share it and the last sendShare from any instance wins.
     */
    private String share_title;
    private String share_context;
    private String share_context_address;
    private static String share_pic_path;
    /**
     * Path segments appended to GlobleConstant.BaseShareUrl by the static URL builders.
     */
    private static String VIDEO_FLAG = "video";
    private static String NEWS_FLAG = "news";
    private static String GAME_FLAG = "popgame";
    private static String MOBILEGAME_FLAG = "mobilegame";
    private static String JIONGPHOTOS_FLAG = "jiongPhotos";
    private static String GIFT_FLAG = "gift";
    private static String MYREPORT_FLAG = "myReport";
	/**
	 * Only its length, 7, is used: getShareUrl strips that many leading characters from the page
	 * address.
	 */
	private static String urlHead = "http://";

    // 设置宿主客户端编辑分享的标志
    public boolean isShareWeibo;
    private String category;
    private boolean share_video_flag;

    // 微博分享处理
    public void sendShare(ChangeWeiboIconState iWeiboState,
            String share_title1, String share_context1,
            String share_context_address1, String share_pic_path1,
            final String category1,boolean share_video_flag1, final String category_id1, 
            String platformName) {
        // Stores the content before building params; the order matters because getSharePicPath,
        // called from getShareParams, reads the static share_pic_path set here.
        share_title = share_title1;
        share_context = share_context1;
        share_context_address = share_context_address1;
        share_pic_path = share_pic_path1;
        category = category1;
        share_video_flag = share_video_flag1;
        // Returns null for a platformName that none of getShareParams' branches match.
        Platform.ShareParams sp = getShareParams(share_title1, share_context1, share_context_address1,
                 share_pic_path1, category1, category_id1, platformName);
        Platform platform = ShareSDK.getPlatform(mContext, platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TestUtils.logI("错误：" + throwable);
                // code stays 0 when the message is empty, or not a JSON object with an integer
                // error_code, and 0 falls through to the generic failure toast. The code treats
                // 20019 as repeated content.
                int code = 0;
                try {
                    if (!TextUtils.isEmpty(throwable.getMessage()))
                        code = new JSONObject(throwable.getMessage()).getInt("error_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (code) {
                case 20019: // 重复内容
                    TestUtils.logI("不能连续发送重复内容");
                    handler.sendEmptyMessage(2097152);
                    break;

                default:
                    TestUtils.logI("发送失败");
                    handler.sendEmptyMessage(0);
                    break;
                }
            }

            @Override
            public void onComplete(Platform platform, int i,
                    HashMap<String, Object> hashMap) {
                TestUtils.logI("发送成功");
                // On success the toast is queued, the activity finished, statistics recorded under
                // the platform's display name and isShareWeibo reset, so the next OAuth share goes
                // through the edit page again.
                handler.sendEmptyMessage(1048576);
                ((Activity)mContext).finish();
                statisticalWeiboData(platform.getName(), category1,category_id1);
                isShareWeibo = false;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Nothing is posted on cancel, so no toast appears.
                TestUtils.logI("发送取消");
            }
        });
        // Only the entry matching platformName acts; the branch depends on whether that platform
        // shares through a client app or through OAuth.
        for (Share share1 : shares) {
            if (share1.getPlatformName().equals(platform.getName())) {
                if (share1.isClient()) {
                    // For QQ either the package check or the SDK client check is enough; other
                    // client platforms need isClientValid. When neither holds, a "client
                    // unavailable" toast (QQ or WeChat text) is shown and the activity stays open.
                    if (!(QQ.NAME.equals(platform.getName()) && isQQClientInstalled(platform)
                            || platform.isClientValid())) {
                        int textId = R.string.wechat_client_inavailable;
                        if (QQ.NAME.equals(platform.getName())) textId = R.string.qq_client_inavailable;
                        ToastUtil.showMessageText(mContext, mContext.getString(textId));
                    } else {
                        // share() hands off to the client app asynchronously; the listener above
                        // receives the result.
                        changeIcon(share1.getButton(), platform, true);
                        platform.share(sp);
                        ((Activity)mContext).finish();
                    }
                } else {
                    // Authorized OAuth platforms: with isShareWeibo false the edit page opens
                    // instead of sharing; with it true the params built above are shared directly,
                    // with SSO turned off first for Sina Weibo.
                    if (platform.isAuthValid()) {
                        if (!isShareWeibo) {
                        	String pname = "";
                            if (share1.getPlatformName().equals(platform.getName()))
                                pname = share1.getPublishWeibo();
                        	startPublishWeibo(pname, share_title1, share_context1, share_context_address1, share_pic_path1, category1, share_video_flag1);
    						((Activity)mContext).finish();
                        } else {
                        	if(SinaWeibo.NAME.equals(platform.getName()))
                        		platform.SSOSetting(false);
                            platform.share(sp);
                            ((Activity)mContext).finish();
                        }
                    } else {
                    	// Unauthorized: starts authorization, whose success in the handler opens
                    	// the publish page using the fields stored above.
                    	share(platformName, iWeiboState);
                        ToastUtil.showMessageText(mContext, "请先授权");
                        ((Activity)mContext).finish();
                    }
                }
            }
        }
    }
	/**
	 * 获取分享图片的本地路径，没有图片时使用默认图片
	 * */
	private String getSharePicPath() {
		// Either helper may return "" on failure, and getShareParams then falls back to sending
		// share_pic_path as imageUrl.
		String pic_path = "";
		if (!TextUtils.isEmpty(share_pic_path)) {
			pic_path = handlePicUrl();
		} else {
			pic_path = defaultHandlerPic();
		}
		return pic_path;
	}
	// 将share保存到本地并且获取路径
	private String defaultHandlerPic() {
		String local_path = "";
		try {
			InputStream is = mContext.getAssets().open(
					"images/weixin_share.png");
			// The fixed path under the share cache directory is returned only when StorageUtil
			// reports a successful write; an IOException opening the asset or a false result
			// yields "".
			boolean re = StorageUtil.write2SDFromInput(mContext, is);
			if (re) {
				local_path = Utils.getDiskCacheDir(mContext, "share")
						+ "/newsTemp";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return local_path;
	}

    // 处理图片的路径问题
    private String handlePicUrl() {
        String pic_path = "";
        String tempUrl = share_pic_path;
        boolean result = false;
        if (!TextUtils.isEmpty(tempUrl) && tempUrl.contains("http://")) {
            Bitmap bmp = FinalBitmap.getInstance(ShowMainApplication.context).getBitmapFromDiskCache(tempUrl);
            String fileName = Utils.getDiskCacheDir(mContext.getApplicationContext(), "share").getPath();
            // The timestamp in the name gives each export a fresh file name.
            File file = new File(fileName, "newsTemp" + System.currentTimeMillis());
            File parent = file.getParentFile();
            try {
                // Clears the whole share cache directory first so only the newest temporary image
                // remains, and mkdirs recreates it; exceptions from the delete are logged and
                // ignored.
                FileUtil.deletefile(parent.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!parent.exists()) parent.mkdirs();
            if (file.exists()) file.delete();
            if (bmp != null) {
                try {
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 100; the path is returned only when compress reports
                    // success.
                    result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (result) {
                pic_path += "" + file.getAbsolutePath();
            }
        } else {
            pic_path = share_pic_path;
        }
        return pic_path;
    }

    private Platform.ShareParams getShareParams(String share_title1, String share_context2,
            String share_context_address2, String share_pic_path2,
            String category2, String category_id2, String platformName) {
        Platform.ShareParams sp = null;
        // QZone takes the raw image path and the title link, plus the app name and
        // WeiboShareActivity.URL as site data.
        if (platformName.equals(QZone.NAME)) {// QQ空间
            sp = new QZone.ShareParams();
            sp.setTitle(share_title1);
            sp.setTitleUrl(share_context_address2); // 标题的连接
            sp.setText(share_context2);
            sp.setImagePath(share_pic_path2);
            sp.setSite(mContext.getString(R.string.app_name));
            sp.setSiteUrl(WeiboShareActivity.URL);
        } else if (platformName.equals(TencentWeibo.NAME)) {// 腾讯微博
            sp = new TencentWeibo.ShareParams();
            sp.text = share_context2;
            sp.imagePath = share_pic_path2;
        } else if (platformName.equals(SinaWeibo.NAME)) {// 新浪微博
            sp = new SinaWeibo.ShareParams();
            sp.text = share_context2;
            sp.imagePath = share_pic_path2;
        } else if (platformName.equals(WechatMoments.NAME)) {// 微信朋友圈
            sp = new WechatMoments.ShareParams();
            // A blank title becomes a single space here; text falls back to the title when the
            // content is empty.
            if (!TextUtils.isEmpty(share_title1))
                ((WechatMoments.ShareParams)sp).title = share_title1;
            else
                ((WechatMoments.ShareParams)sp).title = " ";
            if (!TextUtils.isEmpty(share_context_address2))
                ((WechatMoments.ShareParams)sp).url = share_context_address2 + "&vid=173_android";
            else
                ((WechatMoments.ShareParams)sp).url = "http://video.example?vid=173_android";
            if (!TextUtils.isEmpty(share_context2))
                sp.text = share_context2;
            else
                sp.text = share_title1;
            // A local file is preferred; when getSharePicPath returns "" the raw share_pic_path2
            // is sent as imageUrl instead.
            String iPath = getSharePicPath();
            if (!TextUtils.isEmpty(iPath))
                sp.imagePath = iPath;
            else
                ((WechatMoments.ShareParams)sp).imageUrl = share_pic_path2;
            ((WechatMoments.ShareParams)sp).shareType = Platform.SHARE_WEBPAGE;
        } else if (platformName.equals(Wechat.NAME)) {// 微信好友
            // WeChat friends follow the same title, link, text and image rules as Moments.
            sp = new Wechat.ShareParams();
            if (!TextUtils.isEmpty(share_title1))
                ((Wechat.ShareParams)sp).title = share_title1;
            else
                ((Wechat.ShareParams)sp).title = " ";
            if (!TextUtils.isEmpty(share_context_address2))
                ((Wechat.ShareParams)sp).url = share_context_address2 + "&vid=173_android";
            else
                ((Wechat.ShareParams)sp).url = "http://video.example?vid=173_android";
            if (!TextUtils.isEmpty(share_context2))
                sp.text = share_context2;
            else
                sp.text = share_title1;
            String iPath = getSharePicPath();
            if (!TextUtils.isEmpty(iPath))
                sp.imagePath = iPath;
            else
                ((Wechat.ShareParams)sp).imageUrl = share_pic_path2;
            ((Wechat.ShareParams)sp).shareType = Platform.SHARE_WEBPAGE;
        } else if (platformName.equals(QQ.NAME)) {
            // QQ puts the link in titleUrl and sets no shareType.
            sp = new QQ.ShareParams();
            if (!TextUtils.isEmpty(share_title1))
                ((QQ.ShareParams)sp).title = share_title1;
            else
                ((QQ.ShareParams)sp).title = " ";
            if (!TextUtils.isEmpty(share_context_address2))
                ((QQ.ShareParams)sp).titleUrl = share_context_address2 + "&vid=173_android";
            else
                ((QQ.ShareParams)sp).titleUrl = "http://video.example?vid=173_android";
            if (!TextUtils.isEmpty(share_context2))
                sp.text = share_context2;
            else
                sp.text = share_title1;
            String iPath = getSharePicPath();
            if (!TextUtils.isEmpty(iPath))
                sp.imagePath = iPath;
            else
                ((QQ.ShareParams)sp).imageUrl = share_pic_path2;
        }
        return sp;
    }

    /**
     * 返回视频地址的url
     * **/
    public static String getVideoShareAdd(String id, String flag, String category_id) {
    	String share_id;
    	// A null or empty flag becomes "", so video URLs always take getShareUrl's "?s=" form;
    	// flag null gives ".../video/ID?s=&c=CH&u=...".
    	if(TextUtils.isEmpty(flag))
    		 share_id = "";
    	else 
    		 share_id = flag;
        BIStatistics.setEvent("分享-视频");
        return getShareUrl(GlobleConstant.BaseShareUrl + VIDEO_FLAG,id, share_id, category_id);
    }
    public static String getNewsShareAdd(String id, String flag, String category_id) {
        BIStatistics.setEvent("分享-新闻详情页");
        // flag is passed unchanged, so a null flag drops the "?s=" part from news URLs.
        return getShareUrl(GlobleConstant.BaseShareUrl + NEWS_FLAG,id, flag, category_id);
    }
    //返回游戏的分享地址
    public static String getGameShareAdd(String id,  String category_id) {
        return getShareUrl(GlobleConstant.BaseShareUrl + GAME_FLAG,id, null, category_id);
    }
    //手机游戏分享的地址
    public static String getMobileGameShareAdd(String id,  String category_id) {
        BIStatistics.setEvent("分享-游戏详情页");
        return getShareUrl(GlobleConstant.BaseShareUrl + MOBILEGAME_FLAG,id, null, category_id);
    }
    //囧图分享地址
    public static String getJiongPhotosShareAdd(String id,  String category_id,String flag) {
    	// A non-empty flag is URL-encoded as UTF-8 and appended as &title=; if encoding throws,
    	// the URL is returned without a title.
    	String share_url = getShareUrl(GlobleConstant.BaseShareUrl + JIONGPHOTOS_FLAG,id, null, category_id);
    	BIStatistics.setEvent("分享-图片");
    	if(!TextUtils.isEmpty(flag)){
            try {
				share_url = share_url+"&title="+(URLEncoder.encode(flag,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}    		
    	}
    	return share_url;
    }
    //礼包详情页地址
    public static String getGiftShareAdd(String id,  String category_id) {
    	BIStatistics.setEvent("分享-礼包详情页");
        return getShareUrl(GlobleConstant.BaseShareUrl + GIFT_FLAG,id, null, category_id);
    }
    //我的报告分享地址
    public static String getMyReportShareAdd(String category_id, int type_pos) {
    	BIStatistics.setEvent("分享-我的报告");
        // A null id selects the "?c=" form with no id segment, and type and type_pos follow &u=:
        // category "3", pos 1 gives ".../myReport?c=CH&u=...&type=3&type_pos=1".
        return getShareUrl(GlobleConstant.BaseShareUrl + MYREPORT_FLAG,null, null, null) + "&type=" + category_id + "&type_pos=" + type_pos;
    }

    // 合并分享地址
    /**
     * @param base_url 基地址加上分享类型的标记 
     * @param url 分享内容的ID
     * @param share_id 来源地址标记
     * @param category_id 网页地址，为空时使用默认地址
     * ***/
    private static String getShareUrl(String base_url, String url, String share_id,String category_id) {
        String channelId = PhoneUtils.get_Channel_ID(MainApplication.context);
        String Baseurl;
        if(!TextUtils.isEmpty(category_id)){// u 地址传递过来的是原始的url，不需要加其他的字符
        	Baseurl = "&u=" + category_id.substring(urlHead.length());	
        }else {
        	Baseurl = "&u=" + WeiboShareActivity.URL.substring(urlHead.length());	
		}
        String url2;
        // Three forms: no id gives base?c=CH&u=..., an id with share_id gives
        // base/ID?s=S&c=CH&u=..., and an id alone gives base/ID?c=CH&u=.... Example: base
        // "B/news", id "42", share_id "x" gives "B/news/42?s=x&c=CH&u=a.b/c".
        if (url == null)
        	url2 = base_url + "?c=" + channelId + Baseurl;
        else if (share_id != null)
        	url2 = base_url + "/" + url + "?s=" + share_id + "&c=" + channelId+Baseurl;
        else {
        	StringBuffer shareContent = new StringBuffer();
        	shareContent.append(base_url + "/" + url + "?c=" + channelId);
        	shareContent.append(Baseurl);
        	url2 = shareContent.toString();
        }
        return url2;
    }
    /** 判断qq是否可用 **/
	private boolean isQQClientInstalled(Platform platform) {
		// Any failure looking up the package, including it not being installed, is logged and
		// returns false.
		PackageInfo pi = null;
		try {
			String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
			pi = platform.getContext().getPackageManager().getPackageInfo(QQ_PACKAGE_NAME, 0);
			if (null == pi)
				return false;
		} catch (Throwable t) {
			L.e(t.getMessage());
			return false;
		}
		// Each dot-separated part is parsed, with non-numeric parts counted as 0; the result is
		// true when there are at least two parts and the first is at least 4 or the second at
		// least 1. "4.0" and "3.2.1" give true, "3.0" and "5" give false.
		String[] version = pi.versionName.split("\\.");
		int[] versionCodes = new int[version.length];
		for (int i = 0; i < versionCodes.length; i += 1) {
			try {
				versionCodes[i] = Integer.parseInt(version[i]);
			} catch (Throwable t) {
				L.e(t.getMessage());
				versionCodes[i] = 0;
			}
		}
		return (versionCodes.length > 1 && (versionCodes[0] >= 4 || versionCodes[1] >= 1));
	}
	
	/**
	 * Returns the internal list itself, so a caller's changes to it affect this instance.
	 */
	public List<Share> getShares() {
        return shares;
    }
}
