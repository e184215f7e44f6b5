/*
 * Stores received push messages as LitePal rows through DataSupport; each public field becomes a
 * column, and Serializable lets a row be passed as one object.
 */
package com.selvivia.shopping.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PushedMsg extends DataSupport implements Serializable {

    //客户端数据库 自增id
    public int noticeId;
    //标题、内容
    public String title;
    public String content;
    //接收时间戳
    public long dateTime;
    //用户id
    public String memberId;
    //是否已读
    public boolean read;
    //扩展，json字符串
    public String ext;
}
