// Stand-in for the WeChat SDK's response base (billing: the WeChat app cannot be had here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
