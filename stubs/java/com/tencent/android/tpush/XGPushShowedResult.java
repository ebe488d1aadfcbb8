// Stand-in for Tencent push's shown-notification result (com.tencent.android.tpush.XGPushShowedResult), which no
// registry serves: a notification handed to the receiver's onNotifactionShowedResult.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private final String title;
    private final String content;
    private final String customContent;

    public XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
