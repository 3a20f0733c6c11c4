/*
 * Each WeChat request becomes a NOTIFY_WX_REQ event with the request type in msg. Each response
 * becomes a NOTIFY_WX_RESP event with its error code. Both pass the original object as data, and
 * nothing is sent before the game registers a listener.
 */
package com.ms.sdk.plugin.wechat.wxapi;

import com.ms.sdk.api.MSLDSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * The game SDK's WeChat target. WXEntryActivity hands it WeChat's requests and answers, which it
 * passes on to the game.
 */
public class ShareWXEntryActivity {
    public static final int NOTIFY_WX_REQ = 2001;
    public static final int NOTIFY_WX_RESP = 2002;

    public void onReq(BaseReq req) {
        MSLDSDK.notifyGame(NOTIFY_WX_REQ, "type:" + req.getType(), req);
    }

    public void onResp(BaseResp resp) {
        MSLDSDK.notifyGame(NOTIFY_WX_RESP, "errCode:" + resp.errCode, resp);
    }
}
