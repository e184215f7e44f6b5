/*
 * Fastjson model of a page of store favourites. favorites_list becomes a list of
 * FavoritesListBean, each holding a store's id, name, avatar URL and store_collect value as
 * strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class StoreCollectItem extends BaseModel {

    @JSONField(name = "favorites_list")
    public List<FavoritesListBean> favoritesList;

    public static class FavoritesListBean extends BaseModel {
        @JSONField(name = "store_id")
        public String storeId;
        @JSONField(name = "store_name")
        public String storeName;
        @JSONField(name = "store_avatar_url")
        public String storeAvatarUrl;
        @JSONField(name = "store_collect")
        public String storeCollect;
    }
}
