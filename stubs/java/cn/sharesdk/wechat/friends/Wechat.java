// Stand-in for ShareSDK's WeChat (friends) platform (cn.sharesdk.wechat.friends.Wechat), which no registry serves: see
// cn.sharesdk.framework.Platform. Its client is the app com.tencent.mm.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }

    public Wechat(Context context) {
        super(context, "com.tencent.mm");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
