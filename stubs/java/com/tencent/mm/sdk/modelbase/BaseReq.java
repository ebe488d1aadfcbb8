// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), which no registry serves:
// a request WeChat would hand the app. None arrives here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
