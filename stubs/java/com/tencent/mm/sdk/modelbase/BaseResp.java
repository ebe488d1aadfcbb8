// Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp), which no registry serves:
// the answer to a request the app made, of a type (5 a pay), with its error code (0 done, -2 cancelled) and text.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
