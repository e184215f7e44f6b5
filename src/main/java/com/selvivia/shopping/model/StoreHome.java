/*
 * Fastjson model of a store home page. It holds the store's info plus three GoodsItem lists read
 * from the collect-rank, hot-sales and recommended-goods keys.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class StoreHome extends BaseModel {

    @JSONField(name = "store_info")
    public StoreInfo storeInfo;
    @JSONField(name = "store_collect_rank")
    public List<GoodsItem> storeCollectRank;
    @JSONField(name = "store_hot_sales")
    public List<GoodsItem> storeHotSales;
    @JSONField(name = "rec_goods_list")
    public List<GoodsItem> recGoodsList;
}
