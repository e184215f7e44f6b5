// Stand-in for BiliShare's SocializeMedia (share SDK not served): the platforms the app names.
package com.bilibili.socialize.share.core;

public enum SocializeMedia {
    WEIXIN, WEIXIN_MONMENT, QQ, QZONE, SINA, COPY
}
