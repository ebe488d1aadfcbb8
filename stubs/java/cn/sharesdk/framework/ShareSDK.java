// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which no registry serves: it hands out
// the stand-in platforms, one per name for the running application, and calls no service.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context sContext;
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    /** Starts the platforms afresh when the application is another one than before. */
    public static synchronized void initSDK(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != sContext) {
            sContext = app;
            PLATFORMS.clear();
        }
    }

    /** The platform of that name (the same one on each call), or null for a name no platform has. */
    public static synchronized Platform getPlatform(Context context, String name) {
        initSDK(context);
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = create(sContext, name);
            if (platform != null) {
                PLATFORMS.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform create(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(context);
        if (TencentWeibo.NAME.equals(name)) return new TencentWeibo(context);
        if (QZone.NAME.equals(name)) return new QZone(context);
        if (QQ.NAME.equals(name)) return new QQ(context);
        if (Wechat.NAME.equals(name)) return new Wechat(context);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(context);
        // Only these six names give a platform in this stub, while ShareSDK also serves the other
        // platforms whose modules the app includes.
        return null;
    }
}
