// Stand-in for the WeChat SDK's pay response (billing: the WeChat app cannot be had here).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
