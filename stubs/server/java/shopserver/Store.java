// Replacement of the shop's backend (the real one can't be had): its state, in memory, seeded from seed.json,
// and the views of goods, stores and members that several areas share.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Store {
    JSONObject seed;
    String base;
    final Map<String, JSONObject> stores = new LinkedHashMap<>(), commons = new LinkedHashMap<>(), skus = new LinkedHashMap<>();
    final List<JSONObject> members = new ArrayList<>(), carts = new ArrayList<>(), addresses = new ArrayList<>(),
            orders = new ArrayList<>(), refunds = new ArrayList<>(), evals = new ArrayList<>(), favGoods = new ArrayList<>(),
            favStores = new ArrayList<>(), browse = new ArrayList<>(), feedback = new ArrayList<>(), consults = new ArrayList<>(),
            circles = new ArrayList<>(), circleMembers = new ArrayList<>(), topics = new ArrayList<>(), replies = new ArrayList<>();
    final Map<String, JSONObject> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>(), verified = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 1000;

    void load(String base) throws IOException {
        this.base = base;
        InputStream in = Store.class.getResourceAsStream("/shopserver/seed.json");
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        seed = JSON.parseObject(o.toString("UTF-8").replace("\"img/", "\"" + base + "img/"));
        for (JSONObject s : list(seed, "stores")) stores.put(s.getString("store_id"), s);
        for (JSONObject c : list(seed, "goods")) {
            commons.put(c.getString("commonid"), c);
            List<JSONObject> ks = list(c, "skus");
            for (JSONObject k : ks) {
                k.put("commonid", c.getString("commonid"));
                k.put("salenum", c.getIntValue("salenum") / ks.size());
                skus.put(k.getString("goods_id"), k);
            }
        }
        members.addAll(list(seed, "members"));
        for (JSONObject c : list(seed, "circles")) {
            circles.add(c);
            addCircleMember(c.getString("circle_id"), c.getString("circle_masterid"), "1");
            for (Object m : c.getJSONArray("members")) addCircleMember(c.getString("circle_id"), (String) m, "1");
        }
        topics.addAll(list(seed, "topics"));
        replies.addAll(list(seed, "replies"));
    }

    private void addCircleMember(String circleId, String memberId, String state) {
        circleMembers.add(json("circle_id", circleId, "member_id", memberId, "state", state));
    }

    // ---- tools ----

    String id() {
        return String.valueOf(++seq);
    }

    static JSONObject json(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static List<JSONObject> list(JSONObject j, String key) {
        JSONArray a = j.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static <T> List<T> filter(List<T> l, Predicate<T> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject j : l) if (value != null && value.equals(j.getString(key))) return j;
        return null;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    static long secs() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long secs) {
        return secs <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(secs * 1000));
    }

    String url(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : base + name;
    }

    /** Keeps an uploaded file; returns its stored name (served at upload/<name>). */
    String save(ShopServer.Part part) {
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = id() + ext;
        uploads.put(name, part.bytes);
        return name;
    }

    // ---- members ----

    JSONObject memberById(String id) {
        return find(members, "member_id", id);
    }

    static String memberName(JSONObject m) {
        String n = m.getString("nick_name");
        return n == null || n.isEmpty() ? m.getString("username") : n;
    }

    JSONObject user(JSONObject m) {
        return json("member_id", m.getString("member_id"), "username", m.getString("username"), "nick_name", memberName(m),
                "member_sex", m.getString("member_sex"), "member_avatar", avatar(m), "token", m.getString("token"));
    }

    String avatar(JSONObject m) {
        String a = m == null ? null : m.getString("member_avatar");
        return a == null ? base + "img/avatar.png" : a;
    }

    // ---- goods ----

    JSONObject sku(String goodsId) {
        JSONObject k = skus.get(goodsId);
        if (k == null) throw ShopServer.fail("商品不存在");
        return k;
    }

    JSONObject common(JSONObject sku) {
        return commons.get(sku.getString("commonid"));
    }

    JSONObject storeOf(JSONObject sku) {
        return stores.get(common(sku).getString("store"));
    }

    boolean onSale(JSONObject sku) {
        return !"0".equals(common(sku).getString("state"));
    }

    /** Promotion type: "1" rush buy (groupbuy), "2" time-limited discount (xianshi), "0" none. */
    String promoType(JSONObject sku) {
        JSONObject c = common(sku);
        return c.containsKey("groupbuy") ? "1" : c.containsKey("xianshi") ? "2" : "0";
    }

    /** The price paid: the promotion price when there is one. */
    double price(JSONObject sku) {
        JSONObject c = common(sku), promo = c.containsKey("groupbuy") ? c.getJSONObject("groupbuy") : c.getJSONObject("xianshi");
        double p = sku.getDoubleValue("price");
        return promo == null ? p : Math.max(p / 2, p - promo.getDoubleValue("price_off"));
    }

    List<String> specValues(JSONObject sku) {
        JSONArray dims = common(sku).getJSONArray("spec"), idx = sku.getJSONArray("spec");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < idx.size(); i++) l.add(dims.getJSONArray(i).getString(idx.getIntValue(i)));
        return l;
    }

    String goodsName(JSONObject sku) {
        List<String> v = specValues(sku);
        return common(sku).getString("name") + (v.isEmpty() ? "" : " " + String.join(" ", v));
    }

    String specText(JSONObject sku) {
        List<String> v = specValues(sku);
        return v.isEmpty() ? "" : common(sku).getString("spec_name") + "：" + String.join(" ", v);
    }

    String image(JSONObject sku) {
        return common(sku).getJSONArray("images").getString(0);
    }

    int commonSales(JSONObject c) {
        int n = 0;
        for (JSONObject k : list(c, "skus")) n += skus.get(k.getString("goods_id")).getIntValue("salenum");
        return n;
    }

    /** The goods a list shows: the first spec of each goods on sale. */
    List<JSONObject> listed() {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : commons.values())
            if (!"0".equals(c.getString("state"))) l.add(skus.get(list(c, "skus").get(0).getString("goods_id")));
        return l;
    }

    List<JSONObject> evalsOf(String commonid) {
        return filter(evals, e -> commonid.equals(e.getString("commonid")));
    }

    int goodStar(String commonid) {
        List<JSONObject> es = evalsOf(commonid);
        if (es.isEmpty()) return 5;
        double sum = 0;
        for (JSONObject e : es) sum += e.getDoubleValue("geval_scores");
        return (int) Math.round(sum / es.size());
    }

    /** GoodsItem / GuessLove / HotSaleItem / BrowseRecord fields of one goods. */
    JSONObject goodsItem(JSONObject sku) {
        JSONObject c = common(sku), s = storeOf(sku);
        String pt = promoType(sku);
        return json("goods_id", sku.getString("goods_id"), "goods_commonid", c.getString("commonid"), "goods_name", goodsName(sku),
                "goods_jingle", c.getString("jingle"), "store_id", s.getString("store_id"), "store_name", s.getString("store_name"),
                "goods_price", money(sku.getDoubleValue("price")), "goods_marketprice", money(c.getDoubleValue("marketprice")),
                "goods_promotion_price", money(price(sku)), "goods_promotion_type", pt, "goods_image", image(sku),
                "goods_salenum", String.valueOf(commonSales(c)), "evaluation_count", String.valueOf(evalsOf(c.getString("commonid")).size()),
                "evaluation_good_star", String.valueOf(goodStar(c.getString("commonid"))), "is_own_shop", s.getString("is_own_shop"),
                "have_gift", hasGift(s) ? "1" : "0", "is_virtual", "0", "is_presell", "0", "is_fcode", "0",
                "group_flag", "1".equals(pt), "xianshi_flag", "2".equals(pt), "sole_flag", false);
    }

    boolean hasGift(JSONObject store) {
        JSONObject ms = store.getJSONObject("mansong");
        if (ms != null) for (JSONObject r : list(ms, "rules")) if (!r.getString("goods_id").isEmpty()) return true;
        return false;
    }

    // ---- stores ----

    JSONObject store(String id) {
        JSONObject s = stores.get(id);
        if (s == null) throw ShopServer.fail("店铺不存在");
        return s;
    }

    int storeCollect(JSONObject s) {
        String id = s.getString("store_id");
        return s.getIntValue("store_collect") + filter(favStores, f -> id.equals(f.getString("store_id"))).size();
    }

    JSONObject credit(JSONObject s) {
        String[] names = {"store_desccredit", "store_servicecredit", "store_deliverycredit"}, texts = {"描述相符", "服务态度", "发货速度"};
        JSONObject c = new JSONObject(true);
        for (int i = 0; i < 3; i++) {
            double v = s.getJSONArray("credit").getDoubleValue(i);
            int pct = (int) Math.round((v - 4.6) / 4.6 * 100);
            c.put(names[i], json("text", texts[i], "credit", String.valueOf(v), "percent", Math.abs(pct) + "%",
                    "percent_text", pct >= 0 ? "高于" : "低于", "percent_class", pct >= 0 ? "high" : "low"));
        }
        return c;
    }

    /** The Store model (goods detail, store search). */
    JSONObject storeBrief(JSONObject s) {
        return json("store_id", s.getString("store_id"), "store_name", s.getString("store_name"), "store_avatar_url", s.getString("store_avatar"),
                "store_collect", String.valueOf(storeCollect(s)), "store_qq", s.getString("store_qq"), "store_credit", credit(s),
                "store_presales", s.getJSONArray("presales"));
    }

    String freeFreight(JSONObject s) {
        return "满" + s.getIntValue("free_over") + "元免运费";
    }

    double freight(JSONObject s, double goodsTotal) {
        return goodsTotal >= s.getDoubleValue("free_over") ? 0 : s.getDoubleValue("freight");
    }
}
