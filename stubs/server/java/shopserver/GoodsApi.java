// Replacement of the shop's backend (the real one can't be had): goods (list, filters, detail, specs, body,
// reviews), categories, brands and the stores' pages.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import shopserver.ShopServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopserver.Store.filter;
import static shopserver.Store.list;
import static shopserver.Store.json;

class GoodsApi {

    static void register(ShopServer s) {
        s.on("api/Goods/goods_list", GoodsApi::goodsList);
        s.on("api/Goods/search_adv", r -> json("area_list", filter(list(r.st.seed, "areas"), a -> "0".equals(a.getString("area_parent_id"))),
                "tmp", r.st.seed.getJSONArray("services")));
        s.on("api/Goods/goods_detail", GoodsApi::goodsDetail);
        s.on("api/Goods/goods_spec", GoodsApi::goodsSpec);
        s.on("api/Goods/goods_body", r -> {
            JSONObject c = r.st.common(r.st.sku(r.param("goods_id")));
            return json("goods_commonid", c.getString("commonid"), "goods_body", c.getString("body"), "mobile_body", c.getString("body"),
                    "plateid_top", "", "plateid_bottom", "");
        });
        s.on("api/Goods/goods_evaluate", GoodsApi::evaluations);
        s.on("api/Goodsclass/index", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : list(r.st.seed, "categories"))
                l.add(json("gc_id", c.getString("gc_id"), "gc_name", c.getString("gc_name"), "gc_parent_id", "0", "gc_sort", "0",
                        "image", r.st.base + "img/gc" + c.getString("gc_id") + ".png", "text", c.getString("gc_name")));
            return l;
        });
        s.on("api/Goodsclass/get_child_all", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : list(r.st.seed, "categories"))
                if (c.getString("gc_id").equals(r.param("gc_id")))
                    for (JSONObject two : list(c, "children")) {
                        List<JSONObject> child = new ArrayList<>();
                        for (JSONObject three : list(two, "children"))
                            child.add(json("gc_id", three.getString("gc_id"), "gc_name", three.getString("gc_name")));
                        l.add(json("gc_id", two.getString("gc_id"), "gc_name", two.getString("gc_name"), "child", child));
                    }
            return l;
        });
        s.on("api/Brand/recommend_list", r -> filter(list(r.st.seed, "brands"), b -> "1".equals(b.getString("brand_recommend"))));
        s.on("api/Brand/brand_list", r -> r.page(list(r.st.seed, "brands")));
        s.on("api/Store/store_info", r -> storeInfo(r.st, r.st.store(r.param("store_id")), r.member()));
        s.on("api/Store/store_home", GoodsApi::storeHome);
        s.on("api/Store/store_goods", GoodsApi::storeGoods);
        s.on("api/Store/store_new_goods", r -> {
            List<JSONObject> l = ofStore(r.st, r.param("store_id"));
            l.sort(Comparator.comparingLong((JSONObject k) -> r.st.common(k).getLongValue("addtime")).reversed());
            return items(r.st, r.page(l));
        });
        s.on("api/Store/store_promotion", GoodsApi::storePromotion);
        s.on("api/Store/store_list", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject st : r.st.stores.values())
                if (st.getString("store_name").contains(r.param("keyword")) || st.getString("store_zy").contains(r.param("keyword")))
                    l.add(r.st.storeBrief(st));
            return r.page(l);
        });
    }

    static List<JSONObject> items(Store st, List<JSONObject> skus) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject k : skus) l.add(st.goodsItem(k));
        return l;
    }

    /** The category ids of a goods: its own and its parents'. */
    static List<String> categoryPath(Store st, String gc) {
        for (JSONObject one : list(st.seed, "categories"))
            for (JSONObject two : list(one, "children"))
                for (JSONObject three : list(two, "children"))
                    if (three.getString("gc_id").equals(gc))
                        return java.util.Arrays.asList(one.getString("gc_id"), two.getString("gc_id"), gc, one.getString("gc_name"),
                                two.getString("gc_name"), three.getString("gc_name"));
        return new ArrayList<>();
    }

    static String brandName(Store st, String id) {
        JSONObject b = Store.find(list(st.seed, "brands"), "brand_id", id);
        return b == null ? "" : b.getString("brand_name");
    }

    static Object goodsList(Req r) {
        Store st = r.st;
        String kw = r.param("keyword"), gc = r.param("gc_id"), type = r.param("goods_type");
        double from = r.doubleParam("price_from", 0), to = r.doubleParam("price_to", Double.MAX_VALUE);
        List<JSONObject> l = filter(st.listed(), k -> {
            JSONObject c = st.common(k), s = st.storeOf(k);
            List<String> path = categoryPath(st, c.getString("gc"));
            return (r.param("store_id").isEmpty() || r.param("store_id").equals(s.getString("store_id")))
                    && (kw.isEmpty() || c.getString("name").contains(kw) || c.getString("jingle").contains(kw)
                        || brandName(st, c.getString("brand")).contains(kw) || path.stream().anyMatch(n -> n.contains(kw) && !n.matches("\\d+")))
                    && (gc.isEmpty() || path.contains(gc))
                    && (r.param("b_id").isEmpty() || r.param("b_id").equals(c.getString("brand")))
                    && (r.param("area_id").isEmpty() || r.param("area_id").equals(c.getString("area")))
                    && (r.param("service_id").isEmpty() || c.getJSONArray("services").contains(r.param("service_id")))
                    && (type.isEmpty() || type.equals("1") && st.hasGift(s) || type.equals("2") && "1".equals(st.promoType(k))
                        || type.equals("3") && "2".equals(st.promoType(k)))
                    && (r.param("store_type").isEmpty() || "1".equals(s.getString("is_own_shop")))
                    && st.price(k) >= from && st.price(k) <= to;
        });
        sort(st, l, r.param("key"), !"1".equals(r.param("order")));
        List<JSONObject> shown = items(st, r.page(l));
        shown.forEach(GoodsApi::charged);
        return shown;
    }

    /** goods_price as the goods list and the detail show it: the price an order charges. */
    static JSONObject charged(JSONObject g) {
        g.put("goods_price", g.get("goods_promotion_price"));
        return g;
    }

    /** key: 1 sales, 2 popularity (clicks), 3 price; otherwise the shop's own order. */
    static void sort(Store st, List<JSONObject> l, String key, boolean desc) {
        Comparator<JSONObject> c;
        if ("1".equals(key)) c = Comparator.comparingInt(k -> st.commonSales(st.common(k)));
        else if ("2".equals(key)) c = Comparator.comparingInt(k -> st.common(k).getIntValue("click"));
        else if ("3".equals(key)) c = Comparator.comparingDouble(st::price);
        else return;
        l.sort(desc ? c.reversed() : c);
    }

    static Object goodsDetail(Req r) {
        Store st = r.st;
        JSONObject k = st.sku(r.param("goods_id")), c = st.common(k), s = st.storeOf(k), m = r.member();
        JSONObject g = charged(st.goodsItem(k));
        UserApi.browsed(st, m, k.getString("goods_id"));
        c.put("click", c.getIntValue("click") + 1);
        List<JSONObject> evals = st.evalsOf(c.getString("commonid"));
        long good = evals.stream().filter(e -> e.getDoubleValue("geval_scores") >= 4).count();
        int stock = k.getIntValue("stock");
        JSONObject x = c.getJSONObject("xianshi");
        List<JSONObject> images = new ArrayList<>();
        for (Object img : c.getJSONArray("images")) images.add(json("goods_image", img));
        List<JSONObject> hot = new ArrayList<>();
        List<JSONObject> same = filter(st.listed(), h -> !h.getString("commonid").equals(c.getString("commonid")) && st.storeOf(h) == s);
        sort(st, same, "1", true);
        for (JSONObject h : same.subList(0, Math.min(4, same.size()))) {
            JSONObject hi = st.goodsItem(h);
            hot.add(json("goods_id", hi.get("goods_id"), "store_id", hi.get("store_id"), "goods_name", hi.get("goods_name"),
                    "goods_jingle", hi.get("goods_jingle"), "goods_promotion_price", hi.get("goods_promotion_price"), "goods_image", hi.get("goods_image")));
        }
        JSONObject area = Store.find(list(st.seed, "areas"), "area_id", c.getString("area"));
        g.putAll(json("content", stock > 0 ? "现货，付款后48小时内发货" : "暂时无货", "mansong", gifts(st, s),
                "if_store", stock > 0, "xianshititle", x == null ? "" : x.getString("title") + "：直降" + x.getString("price_off") + "元",
                "vouchertitle", "", "color_id", "0", "goods_state", st.onSale(k) ? "1" : "0", "is_book", "0",
                "areaid_1", c.getString("area"), "areaid_2", "", "goods_commend", c.getString("commend"),
                "area_name", area == null ? "" : area.getString("area_name"),
                "is_favorites", UserApi.isFav(st.favGoods, m, "goods_id", k.getString("goods_id")) ? "1" : "0",
                "goods_percent", evals.isEmpty() ? "100" : String.valueOf(good * 100 / evals.size()),
                "share_url", st.base + "api/Goods/goods_body?goods_id=" + k.getString("goods_id"), "spec_name", c.getString("spec_name"),
                "goods_spec", st.specText(k), "goods_eval_list", new ArrayList<>(), "hot_sales", hot,
                "if_store_cn", stock > 0 ? "有货（库存" + stock + "件）" : "无货", "image_list", images,
                "store_info", st.storeBrief(s)));
        JSONArray dims = c.getJSONArray("spec");
        if (!dims.isEmpty()) {
            List<JSONObject> spec = new ArrayList<>();
            for (int i = 0; i < dims.size(); i++) {
                int v = k.getJSONArray("spec").getIntValue(i);
                spec.add(json("id", String.valueOf(i + 1), "value", i == 0 ? c.getString("spec_name") : "规格" + (i + 1),
                        "spec_value", json("id", specValueId(i, v), "value", dims.getJSONArray(i).getString(v))));
            }
            g.put("spec_arr", json("spec", spec));
        }
        return g;
    }

    /** A spec value's id: dimension and index (dimension 0 → 1xx, 1 → 2xx, ...). */
    static String specValueId(int dim, int index) {
        return String.valueOf((dim + 1) * 100 + index + 1);
    }

    /** The store's spend-and-get rules, as GiftItems (price = threshold; discount = money off, "0" none). */
    static List<JSONObject> gifts(Store st, JSONObject s) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject ms = s.getJSONObject("mansong");
        if (ms == null) return l;
        for (JSONObject rule : list(ms, "rules")) {
            JSONObject k = st.skus.get(rule.getString("goods_id"));
            l.add(json("rule_id", rule.getString("rule_id"), "mansong_id", ms.getString("mansong_id"), "price", rule.getString("price"),
                    "discount", rule.getString("discount"), "goods_id", rule.getString("goods_id"),
                    "mansong_goods_name", k == null ? "" : st.goodsName(k), "goods_image", k == null ? "" : st.image(k),
                    "goods_image_url", k == null ? "" : st.image(k), "goods_storage", k == null ? "0" : k.getString("stock"), "goods_url", ""));
        }
        return l;
    }

    /** spec: the dimensions with their values; spec_list: each combination's sign ("101|201") and goods id. */
    static Object goodsSpec(Req r) {
        Store st = r.st;
        JSONObject k = st.sku(r.param("goods_id")), c = st.common(k);
        JSONArray dims = c.getJSONArray("spec");
        List<JSONObject> def = new ArrayList<>(), specList = new ArrayList<>(), spec = new ArrayList<>();
        for (int i = 0; i < dims.size(); i++) {
            List<JSONObject> values = new ArrayList<>();
            for (int v = 0; v < dims.getJSONArray(i).size(); v++)
                values.add(json("id", specValueId(i, v), "value", dims.getJSONArray(i).getString(v)));
            spec.add(json("id", String.valueOf(i + 1), "value", i == 0 ? c.getString("spec_name") : "规格" + (i + 1), "spec_value", values));
            int v = k.getJSONArray("spec").getIntValue(i);
            def.add(json("id", specValueId(i, v), "value", dims.getJSONArray(i).getString(v)));
        }
        if (dims.isEmpty()) def.add(json("id", "0", "value", "默认"));
        for (JSONObject sk : list(c, "skus")) {
            List<String> sign = new ArrayList<>();
            for (int i = 0; i < dims.size(); i++) sign.add(specValueId(i, sk.getJSONArray("spec").getIntValue(i)));
            specList.add(json("spec_sign", String.join("|", sign), "goods_id", sk.getString("goods_id")));
        }
        return json("goods_default", def, "spec_list", specList, "spec", spec);
    }

    /** type: 0 all, 1 good (4-5 stars), 2 neutral (3), 3 bad (1-2), 4 with images, 5 with a follow-up. */
    static Object evaluations(Req r) {
        Store st = r.st;
        JSONObject c = st.common(st.sku(r.param("goods_id")));
        int type = r.intParam("type", 0);
        List<JSONObject> l = filter(st.evalsOf(c.getString("commonid")), e -> {
            double sc = e.getDoubleValue("geval_scores");
            return type == 0 || type == 1 && sc >= 4 || type == 2 && sc >= 3 && sc < 4 || type == 3 && sc < 3
                    || type == 4 && !e.getJSONArray("images").isEmpty() || type == 5 && e.getLongValue("again_time") > 0;
        });
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : r.page(l)) {
            JSONObject m = st.memberById(e.getString("geval_frommemberid"));
            boolean anon = "1".equals(e.getString("geval_isanonymous"));
            out.add(json("geval_scores", e.getString("geval_scores"), "geval_addtime", Store.time(e.getLongValue("geval_addtime")),
                    "geval_frommemberid", e.getString("geval_frommemberid"),
                    "geval_frommembername", anon ? "匿名用户" : Store.memberName(m), "geval_content", e.getString("geval_content"),
                    "geval_explain", "", "geval_image_240", urls(st, e.getJSONArray("images")), "member_avatar", st.avatar(anon ? null : m),
                    "geval_addtime_again", Store.time(e.getLongValue("again_time")), "geval_content_again", e.getString("again_content"),
                    "geval_explain_again", "", "geval_image_again_240", urls(st, e.getJSONArray("again_images"))));
        }
        return out;
    }

    static List<String> urls(Store st, JSONArray names) {
        List<String> l = new ArrayList<>();
        if (names != null) for (Object n : names) l.add(st.url("upload/" + n));
        return l;
    }

    // ---- stores ----

    static JSONObject storeInfo(Store st, JSONObject s, JSONObject m) {
        JSONObject i = json("store_id", s.getString("store_id"), "store_name", s.getString("store_name"), "store_avatar", s.getString("store_avatar"),
                "mb_title_img", s.getString("mb_title_img"), "is_favorate", UserApi.isFav(st.favStores, m, "store_id", s.getString("store_id")),
                "store_collect", String.valueOf(st.storeCollect(s)), "store_url", st.base + "api/Store/store_info?store_id=" + s.getString("store_id"),
                "store_credit", st.credit(s), "mb_sliders", s.getJSONArray("sliders"));
        for (String k : new String[]{"store_qq", "store_description", "sc_name", "store_company_name", "area_info", "store_time_text",
                "store_zy", "store_workingtime", "store_phone"}) i.put(k, s.getString(k));
        return i;
    }

    static List<JSONObject> ofStore(Store st, String storeId) {
        st.store(storeId);
        return filter(st.listed(), k -> st.storeOf(k).getString("store_id").equals(storeId));
    }

    static Object storeHome(Req r) {
        Store st = r.st;
        JSONObject s = st.store(r.param("store_id"));
        List<JSONObject> all = ofStore(st, r.param("store_id")), byCollect = new ArrayList<>(all), bySales = new ArrayList<>(all);
        byCollect.sort(Comparator.comparingLong((JSONObject k) -> st.favGoods.stream()
                .filter(f -> st.sku(f.getString("goods_id")).getString("commonid").equals(k.getString("commonid"))).count()).reversed());
        sort(st, bySales, "1", true);
        return json("store_info", storeInfo(st, s, r.member()), "store_collect_rank", items(st, byCollect.subList(0, Math.min(3, all.size()))),
                "store_hot_sales", items(st, bySales.subList(0, Math.min(3, all.size()))),
                "rec_goods_list", items(st, filter(all, k -> "1".equals(st.common(k).getString("commend")))));
    }

    /** key: 1 overall, 2 price (low first), 3 sales, 4 collections, 5 clicks; price = the goods_price the store pages show. */
    static Object storeGoods(Req r) {
        Store st = r.st;
        double from = r.doubleParam("price_from", 0), to = r.doubleParam("price_to", Double.MAX_VALUE);
        List<JSONObject> l = filter(ofStore(st, r.param("store_id")), k -> k.getDoubleValue("price") >= from && k.getDoubleValue("price") <= to);
        switch (r.param("key")) {
            case "2": l.sort(Comparator.comparingDouble(k -> k.getDoubleValue("price"))); break;
            case "3": sort(st, l, "1", true); break;
            case "4": l.sort(Comparator.comparingLong((JSONObject k) -> st.favGoods.stream()
                    .filter(f -> st.sku(f.getString("goods_id")).getString("commonid").equals(k.getString("commonid"))).count()).reversed()); break;
            case "5": sort(st, l, "2", true); break;
            default:
        }
        return items(st, r.page(l));
    }

    static Object storePromotion(Req r) {
        Store st = r.st;
        JSONObject s = st.store(r.param("store_id")), ms = s.getJSONObject("mansong");
        List<JSONObject> xianshi = new ArrayList<>();
        for (JSONObject k : ofStore(st, r.param("store_id"))) {
            JSONObject x = st.common(k).getJSONObject("xianshi");
            if (x != null) xianshi.add(json("xianshi_name", x.getString("name") + "：" + st.common(k).getString("name") + " 直降" + x.getString("price_off") + "元",
                    "start_time_text", "2024-01-01", "end_time_text", "2030-12-31", "lower_limit", "1", "store_id", s.getString("store_id")));
        }
        return json("mansong", ms == null ? null : json("mansong_name", ms.getString("mansong_name"), "start_time_text", ms.getString("start_time_text"),
                "end_time_text", ms.getString("end_time_text"), "store_id", s.getString("store_id"), "rules", gifts(st, s)),
                "xianshi_list", xianshi);
    }
}
