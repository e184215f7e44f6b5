/*
 * Holds one goods entry of a listing as fastjson parses it from JSON. The promotion markers differ
 * in type: group_flag, xianshi_flag and sole_flag bind as booleans, while is_fcode, is_own_shop,
 * is_presell, have_gift and is_virtual stay as Strings. Callers therefore have to test the two
 * groups differently.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class GoodsItem extends BaseModel {


    /**
     * A boolean, so a missing key leaves false.
     */
    @JSONField(name = "group_flag")
    public boolean groupFlag;
    /**
     * A flag kept as a String, so compare its text instead of treating it as a boolean.
     */
    @JSONField(name = "is_fcode")
    public String isFcode;
    @JSONField(name = "special_title")
    public String specialTitle;
    @JSONField(name = "is_own_shop")
    public String isOwnShop;
    @JSONField(name = "xianshi_flag")
    public boolean xianshiFlag;
    @JSONField(name = "goods_price")
    public String goodsPrice;
    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "sole_flag")
    public boolean soleFlag;
    @JSONField(name = "goods_jingle")
    public String goodsJingle;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "goods_name")
    public String goodsName;
    @JSONField(name = "is_presell")
    public String isPresell;
    /**
     * goods_promotion_price, goods_price and goods_marketprice are separate text values; the
     * caller chooses which one to show.
     */
    @JSONField(name = "goods_promotion_price")
    public String goodsPromotionPrice;
    @JSONField(name = "have_gift")
    public String haveGift;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "evaluation_good_star")
    public String evaluationGoodStar;
    @JSONField(name = "goods_salenum")
    public String goodsSalenum;
    @JSONField(name = "goods_commonid")
    public String goodsCommonid;
    /**
     * goods_promotion_type is an opaque code string.
     */
    @JSONField(name = "goods_promotion_type")
    public String goodsPromotionType;
    @JSONField(name = "is_virtual")
    public String isVirtual;
    @JSONField(name = "evaluation_count")
    public String evaluationCount;
    @JSONField(name = "goods_marketprice")
    public String goodsMarketprice;
}
