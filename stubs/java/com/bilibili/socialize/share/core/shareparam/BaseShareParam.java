// Stand-in for BiliShare's BaseShareParam (share SDK not served): the title and text of a share.
package com.bilibili.socialize.share.core.shareparam;

public abstract class BaseShareParam {
    private final String mTitle;
    private final String mContent;

    protected BaseShareParam(String title, String content) {
        mTitle = title;
        mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }
}
