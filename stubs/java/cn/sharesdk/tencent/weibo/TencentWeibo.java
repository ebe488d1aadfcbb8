// Stand-in for ShareSDK's Tencent Weibo platform (cn.sharesdk.tencent.weibo.TencentWeibo), which no registry serves: see
// cn.sharesdk.framework.Platform. Its client is the app com.tencent.WBlog.
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

    public static final String NAME = "TencentWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }

    public TencentWeibo(Context context) {
        super(context, "com.tencent.WBlog");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
