// Replacement of the shop's backend (the real one can't be had): the home page's sections, brands, special
// malls, today's news and the tea articles.
package shopserver;

import com.alibaba.fastjson.JSONObject;
import shopserver.ShopServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.Store.filter;
import static shopserver.Store.list;
import static shopserver.Store.money;
import static shopserver.Store.json;

class HomeApi {

    static void register(ShopServer s) {
        s.on("api/Index/index", HomeApi::index);
        s.on("api/Index/brand", r -> json("brand_list", json("var_name", "brand_list", "show_name", "品牌推荐",
                "code_info", filter(list(r.st.seed, "brands"), b -> "1".equals(b.getString("brand_recommend"))))));
        s.on("api/Index/special_list", r -> {
            List<JSONObject> l = new ArrayList<>();
            int sort = 0;
            for (JSONObject sp : list(r.st.seed, "specials")) {
                boolean kw = "keyword".equals(sp.getString("type"));
                l.add(json("special_id", sp.getString("special_id"), "item_id", sp.getString("special_id"), "item_type", "special",
                        "item_usable", "1", "item_sort", String.valueOf(++sort), "item_data", json("type", sp.getString("type"),
                                "data", kw ? sp.getString("keyword") : sp.getString("special_id"), "image", sp.getString("image"),
                                "title", sp.getString("title"))));
            }
            return l;
        });
        s.on("api/Index/special", r -> {
            JSONObject sp = Store.find(list(r.st.seed, "specials"), "special_id", r.param("special_id"));
            if (sp == null || sp.getJSONArray("goods") == null) throw fail("专题不存在");
            List<JSONObject> l = new ArrayList<>();
            for (Object id : sp.getJSONArray("goods")) {
                JSONObject g = r.st.goodsItem(r.st.sku((String) id));
                g.put("special_title", sp.getString("title"));
                l.add(g);
            }
            return l;
        });
        s.on("api/Article/today_news", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : articles(r.st, "today")) l.add(json("id", a.getString("id"), "title", a.getString("title")));
            return l;
        });
        s.on("api/Article/today_news_detail", r -> json("article_content", article(r.st, r.param("id")).getString("content")));
        s.on("api/Article/tea_news", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : classes(r.st, "culture")) {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject a : inClass(r.st, c.getString("class_id")))
                    items.add(json("id", a.getString("id"), "img", a.getString("image"), "title", a.getString("title"),
                            "desc", a.getString("desc"), "publish_time", Store.time(a.getLongValue("time")).substring(0, 10)));
                l.add(json("class_name", c.getString("class_name"), "items", items));
            }
            return l;
        });
        s.on("api/Article/article_show", r -> {
            JSONObject a = article(r.st, r.param("article_id"));
            a.put("click", a.getIntValue("click") + 1);
            return json("article_title", a.getString("title"), "article_content", a.getString("content"));
        });
        s.on("api/Article/market_class", r -> tabs(r.st, "market" + r.param("sign")));
        s.on("api/Article/market_list", r -> teaArticles(r.st, r.page(inClass(r.st, r.param("class_id")))));
        s.on("api/Cms/article_class", r -> tabs(r.st, "life"));
        s.on("api/Cms/article_list", r -> teaArticles(r.st, r.page(inClass(r.st, r.param("class_id")))));
    }

    static Object index(Req r) {
        Store st = r.st;
        List<JSONObject> l = new ArrayList<>();
        l.add(json("item_type", "adv_list", "item_data", st.seed.getJSONArray("banners")));
        List<JSONObject> flash = new ArrayList<>(), rush = new ArrayList<>(), guess = new ArrayList<>();
        for (JSONObject k : st.listed()) {
            JSONObject c = st.common(k), x = c.getJSONObject("xianshi");
            if (x != null)
                flash.add(json("goods_id", k.getString("goods_id"), "xianshi_goods_id", k.getString("goods_id"), "xianshi_id", c.getString("commonid"),
                        "store_id", c.getString("store"), "xianshi_name", x.getString("name"), "xianshi_title", x.getString("title"),
                        "xianshi_explain", "直降" + x.getString("price_off") + "元", "state", "1", "goods_price", money(k.getDoubleValue("price")),
                        "xianshi_price", money(st.price(k)), "goods_name", st.goodsName(k), "goods_image", st.image(k), "xianshi_recommend", "1",
                        "start_time", "1704038400", "end_time", "1924876800", "lower_limit", "1", "gc_id_1", c.getString("gc").substring(0, 1)));
            if ("1".equals(st.promoType(k))) rush.add(guess(st, k));
        }
        List<JSONObject> byClick = st.listed();
        byClick.sort(Comparator.comparingInt((JSONObject k) -> st.common(k).getIntValue("click")).reversed());
        for (JSONObject k : byClick.subList(0, Math.min(8, byClick.size()))) guess.add(guess(st, k));
        if (!flash.isEmpty()) l.add(json("item_type", "goods1", "item_data", flash));
        if (!rush.isEmpty()) l.add(json("item_type", "goods2", "item_data", rush));
        l.addAll(list(st.seed, "floors"));
        l.add(json("item_type", "goods", "item_data", guess));
        return l;
    }

    static JSONObject guess(Store st, JSONObject k) {
        return json("goods_id", k.getString("goods_id"), "goods_name", st.goodsName(k), "goods_promotion_price", money(st.price(k)), "goods_image", st.image(k));
    }

    static List<JSONObject> classes(Store st, String group) {
        return filter(list(st.seed, "article_classes"), c -> group.equals(c.getString("group")));
    }

    static List<JSONObject> tabs(Store st, String group) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : classes(st, group)) l.add(json("class_id", c.getString("class_id"), "class_name", c.getString("class_name")));
        return l;
    }

    /** The articles of a class, newest first. */
    static List<JSONObject> inClass(Store st, String classId) {
        List<JSONObject> l = filter(list(st.seed, "articles"), a -> classId.equals(a.getString("class_id")));
        l.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("time")).reversed());
        return l;
    }

    static List<JSONObject> articles(Store st, String group) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : classes(st, group)) l.addAll(inClass(st, c.getString("class_id")));
        return l;
    }

    static JSONObject article(Store st, String id) {
        for (Object a : st.seed.getJSONArray("articles"))
            if (((JSONObject) a).getString("id").equals(id)) return (JSONObject) a;
        throw fail("文章不存在");
    }

    static List<JSONObject> teaArticles(Store st, List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : l)
            out.add(json("article_id", a.getString("id"), "article_title", a.getString("title"), "article_image_path", a.getString("image"),
                    "article_author", a.getString("author"), "article_click", a.getString("click"), "article_publish_time", a.getString("time")));
        return out;
    }
}
