// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone), which no registry serves: see
// cn.sharesdk.framework.Platform. Its client is the app com.tencent.mobileqq.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QZone(Context context) {
        super(context, "com.tencent.mobileqq");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
