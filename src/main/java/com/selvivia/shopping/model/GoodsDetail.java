/*
 * Gathers everything bound from one goods detail JSON object: goods fields, a spec structure, gift
 * and hot-sale lists, images and the store. Through their own annotations, fastjson parses the
 * nested lists and objects into GiftItem, HotSaleItem, ImageItem, GoodsDetailSpec and Store. Most
 * scalars, including prices, counts and flags, stay as Strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class GoodsDetail extends BaseModel {

    @JSONField(name = "content")
    public String content;
    @JSONField(name = "goods_name")
    public String goodsName;
    /**
     * Filled from the mansong key, with each element parsed as a GiftItem.
     */
    @JSONField(name = "mansong")
    public List<GiftItem> giftList;
    /**
     * Bound as a boolean, unlike most flags here; if_store_cn below is a separate String key.
     */
    @JSONField(name = "if_store")
    public boolean ifStore;
    @JSONField(name = "goods_price")
    public String goodsPrice;
    /**
     * Read from goods_marketprice.
     */
    @JSONField(name = "goods_marketprice")
    public String marketPrice;
    @JSONField(name = "goods_id")
    public String goodsId;
    /**
     * Read from xianshititle; the field name differs from the key.
     */
    @JSONField(name = "xianshititle")
    public String TimeLimitTitle;
    @JSONField(name = "vouchertitle")
    public String vouchertitle;
    @JSONField(name = "goods_promotion_price")
    public String goodsPromotionPrice;
    @JSONField(name = "goods_jingle")
    public String goodsJingle;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "color_id")
    public String colorId;
    @JSONField(name = "goods_state")
    public String goodsState;
    @JSONField(name = "is_book")
    public String isBook;
    @JSONField(name = "areaid_1")
    public String areaid1;
    @JSONField(name = "areaid_2")
    public String areaid2;
    @JSONField(name = "evaluation_count")
    public String evaluationCount;
    @JSONField(name = "evaluation_good_star")
    public String evaluationGoodStar;
    @JSONField(name = "goods_commend")
    public String goodsCommend;
    @JSONField(name = "goods_salenum")
    public String goodsSalenum;
    @JSONField(name = "area_name")
    public String areaName;
    @JSONField(name = "is_favorites")
    public String isFavorites;
    @JSONField(name = "have_gift")
    public String haveGift;
    @JSONField(name = "goods_percent")
    public String goodsPercent;
    @JSONField(name = "is_virtual")
    public String isVirtual;
    @JSONField(name = "share_url")
    public String shareUrl;
    @JSONField(name = "goods_commonid")
    public String goodsCommonid;
    @JSONField(name = "spec_name")
    public String specName;

    @JSONField(name = "goods_promotion_type")
    public String goodsPromotionType;

    /**
     * Parsed from spec_arr into GoodsDetailSpec, whose spec_value is one object per spec rather
     * than a list.
     */
    @JSONField(name = "spec_arr")
    public GoodsDetailSpec goodsDetailSpec;
    @JSONField(name = "goods_spec")
    public String goodsSpec;

    /**
     * The element type is left open, so entries come out as whatever generic objects the parser
     * builds.
     */
    @JSONField(name = "goods_eval_list")
    public List<?> goodsEvalList;

    @JSONField(name = "hot_sales")
    public List<HotSaleItem> hotSales;

    @JSONField(name = "if_store_cn")
    public String ifStoreCn;

    @JSONField(name = "image_list")
    public List<ImageItem> imageList;

    @JSONField(name = "store_id")
    public String storeId;

    @JSONField(name = "store_info")
    public Store storeInfo;
}
