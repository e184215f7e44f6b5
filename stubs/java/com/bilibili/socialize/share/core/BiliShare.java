// Stand-in for the BiliShare share SDK (the platforms' apps are not rebuilt): hands a share to a platform and reports
// the result at once: a web page with a title and a target URL succeeds (200), anything else fails (202).
package com.bilibili.socialize.share.core;

import android.app.Activity;
import android.text.TextUtils;

import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;

public class BiliShare {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILED = 202;

    public static void share(Activity activity, SocializeMedia media, BaseShareParam param, ShareListener listener) {
        listener.onStart(media);
        if (!(param instanceof ShareParamWebPage) || TextUtils.isEmpty(param.getTitle())) {
            listener.onError(media, CODE_FAILED, "分享内容不完整");
        } else if (TextUtils.isEmpty(((ShareParamWebPage) param).getTargetUrl())) {
            listener.onError(media, CODE_FAILED, "分享链接为空");
        } else {
            listener.onSuccess(media, CODE_SUCCESS);
        }
    }

    public interface ShareListener {
        void onStart(SocializeMedia media);

        void onSuccess(SocializeMedia media, int code);

        void onError(SocializeMedia media, int code, String message);
    }
}
