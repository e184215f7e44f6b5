// Stand-in for BiliShare's ShareParamWebPage (share SDK not served): a web page share (title, text, target URL).
package com.bilibili.socialize.share.core.shareparam;

public class ShareParamWebPage extends BaseShareParam {
    private final String mTargetUrl;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content);
        mTargetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }
}
