/*
 * Maps a posted-evaluation JSON response: a list of evaluated goods under evaluate_goods plus a
 * store_info object parsed into StoreInfo. Each CommentGoods entry carries the geval_* keys of one
 * evaluation, including a follow-up set of content, time, explain and image.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class PostedComment extends BaseModel {

    /**
     * The Java name differs from the key evaluate_goods, which is what fastjson reads and writes.
     */
    @JSONField(name = "evaluate_goods")
    public List<CommentGoods> commentGoods;
    @JSONField(name = "store_info")
    public StoreInfo storeInfo;

    public static class CommentGoods extends BaseModel {

        @JSONField(name = "geval_id")
        public String gevalId;
        @JSONField(name = "geval_orderid")
        public String gevalOrderid;
        @JSONField(name = "geval_orderno")
        public String gevalOrderno;
        @JSONField(name = "geval_ordergoodsid")
        public String gevalOrdergoodsid;
        @JSONField(name = "geval_goodsid")
        public String gevalGoodsid;
        @JSONField(name = "geval_goodsname")
        public String gevalGoodsname;
        @JSONField(name = "geval_goodsprice")
        public String gevalGoodsprice;
        @JSONField(name = "geval_goodsimage")
        public String gevalGoodsimage;
        /**
         * Scores stay a string; parse them before comparing or averaging.
         */
        @JSONField(name = "geval_scores")
        public String gevalScores;
        @JSONField(name = "geval_explain")
        public String gevalExplain;
        @JSONField(name = "geval_storeid")
        public String gevalStoreid;
        @JSONField(name = "geval_storename")
        public String gevalStorename;
        @JSONField(name = "geval_frommemberid")
        public String gevalFrommemberid;
        @JSONField(name = "geval_frommembername")
        public String gevalFrommembername;
        @JSONField(name = "geval_content")
        public String gevalContent;
        /**
         * Anonymity is a string, not a boolean, so callers compare its text instead of reading a
         * flag.
         */
        @JSONField(name = "geval_isanonymous")
        public String gevalIsanonymous;
        @JSONField(name = "geval_addtime")
        public String gevalAddtime;
        @JSONField(name = "geval_content_again")
        public String gevalContentAgain;
        @JSONField(name = "geval_addtime_again")
        public String gevalAddtimeAgain;
        @JSONField(name = "geval_explain_again")
        public String gevalExplainAgain;
        /**
         * The follow-up image key is a single string, while geval_image below is a list of
         * strings, so the two must be handled differently.
         */
        @JSONField(name = "geval_image_again")
        public String gevalImageAgain;
        @JSONField(name = "geval_image")
        public List<String> gevalImage;
    }
}
