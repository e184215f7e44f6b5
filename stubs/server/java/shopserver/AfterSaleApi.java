// Replacement of the shop's backend (the real one can't be had): refunds and returns, express companies,
// complaints and consultations, and the reviews of bought goods.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import shopserver.ShopServer.Req;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ShopServer.fail;
import static shopserver.Store.filter;
import static shopserver.Store.find;
import static shopserver.Store.list;
import static shopserver.Store.money;
import static shopserver.Store.json;

class AfterSaleApi {

    static void register(ShopServer s) {
        s.on("api/Memberrefund/get_refund_list", r -> refundList(r, "1"));
        s.on("api/Returns/get_return_list", r -> refundList(r, "2"));
        s.on("api/Memberrefund/get_refund_info", AfterSaleApi::refundDetail);
        s.on("api/Memberrefund/refund_all_form", AfterSaleApi::refundAllForm);
        s.on("api/Memberrefund/refund_all_post", AfterSaleApi::refundAllPost);
        s.on("api/Memberrefund/upload_pic", r -> {
            r.user();
            if (r.files.isEmpty()) throw fail("请选择图片");
            String name = r.st.save(r.files.get(0));
            return json("pic", name.substring(0, name.indexOf('.')), "file_name", name);
        });
        s.on("api/Returns/return_form", AfterSaleApi::returnForm);
        s.on("api/Returns/return_post", AfterSaleApi::returnPost);
        s.on("api/Returns/getExpressList", r -> list(r.st.seed, "express"));
        s.on("api/Returns/ship_post", AfterSaleApi::shipPost);
        s.on("api/Article/complaint_index", r -> {
            List<JSONObject> cats = new ArrayList<>();
            int sort = 0;
            for (JSONObject c : list(r.st.seed, "complaint_classes"))
                cats.add(json("ac_id", c.getIntValue("ac_id"), "ac_parent_id", 0, "ac_code", 0, "ac_name", c.getString("ac_name"), "ac_sort", ++sort));
            return json("cat_list", cats, "site_qq", r.st.seed.getString("site_qq"));
        });
        s.on("api/Article/article_list", r -> filter(list(r.st.seed, "complaint_articles"), a -> a.getString("ac_id").equals(r.param("ac_id"))));
        s.on("api/Mallconsult/mall_consult_form", r -> list(r.st.seed, "consult_types"));
        s.on("api/Mallconsult/save_mallconsult", r -> {
            JSONObject m = r.user();
            if (r.param("consult_content").isEmpty()) throw fail("咨询内容不能为空");
            if (find(list(r.st.seed, "consult_types"), "mct_id", r.param("type_id")) == null) throw fail("请选择咨询类型");
            r.st.consults.add(json("member_id", m.getString("member_id"), "type_id", r.param("type_id"), "content", r.param("consult_content"),
                    "order_sn", r.param("order_sn"), "time", Store.secs()));
            r.msg = "提交成功";
            return "1";
        });
        s.on("api/Memberevaluate/save", AfterSaleApi::saveEvaluation);
        s.on("api/Memberevaluate/save_again", AfterSaleApi::saveAgain);
        s.on("api/Memberevaluate/again", AfterSaleApi::loadEvaluation);
        s.on("api/Memberevaluate/upload_pics", r -> {
            r.user();
            if (r.files.isEmpty()) throw fail("请选择图片");
            List<String> names = new ArrayList<>();
            for (ShopServer.Part p : r.files) names.add(r.st.save(p));
            return String.join(",", names);
        });
    }

    // ---- refunds and returns ----

    static String sellerText(String v) {
        return "1".equals(v) ? "待审核" : "2".equals(v) ? "同意" : "不同意";
    }

    static String adminText(String v) {
        return "1".equals(v) ? "处理中" : "2".equals(v) ? "待管理员处理" : "已完成";
    }

    static JSONObject refundOfLine(Store st, String recId) {
        return find(st.refunds, "order_goods_id", recId);
    }

    static JSONObject extendRefund(JSONObject f) {
        JSONObject e = new JSONObject(true);
        for (String k : new String[]{"refund_id", "refund_sn", "refund_type", "seller_state", "return_type", "goods_state", "order_id", "order_sn",
                "goods_id", "goods_name", "refund_amount", "order_goods_id", "goods_num", "buyer_id", "reason_id", "reason_info", "buyer_message",
                "seller_message", "express_id", "invoice_no", "store_id", "store_name"}) e.put(k, f.getString(k));
        e.put("goods_image", f.getString("goods_image"));
        e.put("add_time", Store.time(f.getLongValue("add_time")));
        e.put("refund_state", f.getString("admin_state"));
        return e;
    }

    static List<JSONObject> refundsOf(Req r) {
        JSONObject m = r.user();
        return filter(r.st.refunds, f -> f.getString("buyer_id").equals(m.getString("member_id")));
    }

    static JSONObject refund(Req r, String id) {
        JSONObject f = find(refundsOf(r), "refund_id", id);
        if (f == null) throw fail("退款记录不存在");
        return f;
    }

    /** type "1": refunds (退款), "2": returns (退货). */
    static Object refundList(Req r, String type) {
        List<JSONObject> all = filter(refundsOf(r), f -> type.equals(f.getString("refund_type")));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : "1".equals(type) ? r.page(all) : all) {
            String seller = f.getString("seller_state"), goodsState = f.getString("goods_state");
            l.add(json("refund_id", f.getString("refund_id"), "refund_sn", f.getString("refund_sn"), "order_id", f.getString("order_id"),
                    "order_sn", f.getString("order_sn"), "store_id", f.getString("store_id"), "store_name", f.getString("store_name"),
                    "goods_id", f.getString("goods_id"), "refund_amount", f.getString("refund_amount"), "return_type", f.getString("return_type"),
                    "add_time", Store.time(f.getLongValue("add_time")), "seller_state", sellerText(seller), "seller_state_v", seller,
                    "admin_state", adminText(f.getString("admin_state")), "admin_state_v", f.getString("admin_state"), "delay_state", "0",
                    "goods_state_v", goodsState, "goods_num", f.getString("goods_num"),
                    "ship_state", "2".equals(seller) && "1".equals(goodsState) ? "1" : "0",
                    "goods_list", f.getJSONArray("goods_list")));
        }
        return l;
    }

    static Object refundDetail(Req r) {
        JSONObject f = refund(r, r.param("refund_id"));
        JSONObject d = json("seller_state", sellerText(f.getString("seller_state")), "admin_state", adminText(f.getString("admin_state")),
                "add_time", Store.time(f.getLongValue("add_time")), "goods_img_360", f.getString("goods_image"), "admin_message", "");
        for (String k : new String[]{"refund_id", "refund_sn", "store_id", "store_name", "goods_id", "order_id", "order_sn", "refund_amount",
                "buyer_message", "reason_info", "goods_name", "seller_message"}) d.put(k, f.getString(k));
        return json("refund", d, "pic_list", GoodsApi.urls(r.st, f.getJSONArray("pics")), "detail_array", new ArrayList<>());
    }

    static JSONObject orderOf(Req r, String orderId) {
        JSONObject o = find(CartOrderApi.ordersOf(r.st, r.user()), "order_id", orderId);
        if (o == null) throw fail("订单不存在");
        return o;
    }

    static String typeOf(String t) {
        return "2".equals(t) || "退货".equals(t) ? "2" : "1";
    }

    static Object refundAllForm(Req r) {
        JSONObject o = orderOf(r, r.param("order_id"));
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : list(o, "goods"))
            goods.add(json("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"), "goods_img_360", g.getString("goods_image"),
                    "goods_type", "1", "goods_price", g.getString("goods_price"), "goods_num", g.getString("goods_num"), "goods_spec", g.getString("goods_spec")));
        return json("order", json("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"), "store_id", o.getString("store_id"),
                "store_name", o.getString("store_name"), "order_type", "1", "book_amount", "0.00", "allow_refund_amount", o.getString("order_amount"),
                "order_amount", o.getString("order_amount")), "goods_list", goods, "gift_list", new ArrayList<>());
    }

    static List<String> pics(Req r) {
        List<String> l = new ArrayList<>();
        for (String p : r.param("refund_pic").split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    static JSONObject newRefund(Req r, JSONObject o, String type, String amount, JSONObject line) {
        Store st = r.st;
        List<JSONObject> lines = line == null ? list(o, "goods") : java.util.Collections.singletonList(line);
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : lines)
            goods.add(json("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"), "goods_img_360", g.getString("goods_image"),
                    "goods_spec", g.getString("goods_spec")));
        JSONObject reason = find(list(st.seed, "refund_reasons"), "reason_id", r.param("reason_id"));
        String id = st.id();
        JSONObject f = json("refund_id", id, "refund_sn", "6000" + Store.secs() + id, "order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"),
                "store_id", o.getString("store_id"), "store_name", o.getString("store_name"), "buyer_id", o.getString("buyer_id"),
                "goods_id", line == null ? "0" : line.getString("goods_id"), "order_goods_id", line == null ? "0" : line.getString("rec_id"),
                "goods_name", lines.get(0).getString("goods_name") + (lines.size() > 1 ? " 等" + lines.size() + "件" : ""),
                "goods_image", lines.get(0).getString("goods_image"), "goods_num", line == null ? "1" : line.getString("goods_num"),
                "refund_amount", amount, "refund_type", type, "return_type", type, "reason_id", r.param("reason_id"),
                "reason_info", reason == null ? "" : reason.getString("reason_info"), "buyer_message", r.param("buyer_message"),
                "pics", pics(r), "seller_state", "1", "seller_message", "", "admin_state", "1", "goods_state", "1",
                "express_id", "", "invoice_no", "", "add_time", Store.secs(), "goods_list", goods);
        st.refunds.add(0, f);
        o.put("lock_state", "1");
        o.put("refund_state", line == null ? "2" : "1");
        return f;
    }

    /** A refund or return of the whole order. */
    static Object refundAllPost(Req r) {
        JSONObject o = orderOf(r, r.param("order_id"));
        String type = typeOf(r.param("type"));
        if (!("1".equals(type) ? "20" : "30").equals(o.getString("order_state")) || CartOrderApi.locked(o)) throw fail("该订单不能申请" + ("1".equals(type) ? "退款" : "退货"));
        if (pics(r).isEmpty()) throw fail("请上传凭证");
        if (r.param("buyer_message").isEmpty()) throw fail("请填写说明");
        newRefund(r, o, type, o.getString("order_amount"), null);
        r.msg = "提交成功";
        return "1";
    }

    static JSONObject line(JSONObject o, String recId) {
        JSONObject g = find(list(o, "goods"), "rec_id", recId);
        if (g == null) throw fail("订单商品不存在");
        return g;
    }

    static Object returnForm(Req r) {
        JSONObject o = orderOf(r, r.param("order_id")), g = line(o, r.param("order_goods_id"));
        String pay = money(g.getDoubleValue("goods_price") * g.getIntValue("goods_num"));
        return json("order", json("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"), "order_amount", o.getString("order_amount"),
                "order_type", "1", "store_name", o.getString("store_name"), "store_id", o.getString("store_id")),
                "goods", json("goods_id", g.getString("goods_id"), "order_goods_id", g.getString("rec_id"), "goods_num", g.getString("goods_num"),
                        "goods_img_360", g.getString("goods_image"), "goods_name", g.getString("goods_name"), "goods_pay_price", pay,
                        "goods_type", "1", "goods_price", g.getString("goods_price"), "store_id", o.getString("store_id"), "goods_spec", g.getString("goods_spec")),
                "reason_list", list(r.st.seed, "refund_reasons"));
    }

    /** A refund ("1") or return ("2") of one order line. */
    static Object returnPost(Req r) {
        JSONObject o = orderOf(r, r.param("order_id")), g = line(o, r.param("order_goods_id"));
        String state = o.getString("order_state");
        if (!"20".equals(state) && !"30".equals(state) || CartOrderApi.locked(o)) throw fail("该订单不能申请退款");
        if (refundOfLine(r.st, g.getString("rec_id")) != null) throw fail("该商品已申请过退款");
        if (find(list(r.st.seed, "refund_reasons"), "reason_id", r.param("reason_id")) == null) throw fail("请选择退款原因");
        newRefund(r, o, typeOf(r.param("refund_type")), money(g.getDoubleValue("goods_price") * g.getIntValue("goods_num")), g);
        r.msg = "申请成功";
        return "1";
    }

    /** The buyer ships the returned goods (after the seller agreed). */
    static Object shipPost(Req r) {
        JSONObject f = refund(r, r.param("return_id"));
        if (!"2".equals(f.getString("seller_state")) || !"1".equals(f.getString("goods_state"))) throw fail("当前状态不能发货");
        if (find(list(r.st.seed, "express"), "e_code", r.param("express_id")) == null) throw fail("请选择物流公司");
        if (r.param("invoice_no").length() < 6) throw fail("请输入正确订单号");
        f.put("express_id", r.param("express_id"));
        f.put("invoice_no", r.param("invoice_no"));
        f.put("goods_state", "2");
        f.put("ship_time", Store.secs());
        r.msg = "发货成功";
        return "1";
    }

    /** The seller agrees: a refund is paid back at once (the order ends), a return waits for the buyer's parcel. */
    static void accept(Store st, String refundId) {
        JSONObject f = find(st.refunds, "refund_id", refundId);
        if (f == null || !"1".equals(f.getString("seller_state"))) throw fail("退款记录不是待审核状态");
        f.put("seller_state", "2");
        f.put("seller_message", "同意");
        JSONObject o = find(st.orders, "order_id", f.getString("order_id"));
        if ("1".equals(f.getString("refund_type"))) {
            f.put("admin_state", "3");
            o.put("lock_state", "0");
            if ("0".equals(f.getString("order_goods_id")) || list(o, "goods").size() == 1) CartOrderApi.cancel(st, o);
            else for (JSONObject g : list(o, "goods")) if (g.getString("rec_id").equals(f.getString("order_goods_id"))) g.put("refund", true);
        } else {
            f.put("admin_state", "2");
        }
    }

    /** The seller refuses: the refund closes, the order is unlocked; the buyer may complain to the platform. */
    static void refuse(Store st, String refundId) {
        JSONObject f = find(st.refunds, "refund_id", refundId);
        if (f == null || !"1".equals(f.getString("seller_state"))) throw fail("退款记录不是待审核状态");
        f.put("seller_state", "3");
        f.put("seller_message", "不同意");
        f.put("admin_state", "2");
        find(st.orders, "order_id", f.getString("order_id")).put("lock_state", "0");
    }

    // ---- reviews ----

    static Object saveEvaluation(Req r) {
        JSONObject m = r.user(), o = orderOf(r, r.param("order_id")), g = line(o, r.param("rec_id"));
        if (!"40".equals(o.getString("order_state"))) throw fail("订单完成后才能评价");
        if (!"0".equals(g.getString("is_evaluate"))) throw fail("该商品已评价");
        if (r.param("comment").isEmpty()) throw fail("请填写评价内容");
        double score = Math.max(1, Math.min(5, Math.round(r.doubleParam("score", 5))));
        r.st.evals.add(0, json("geval_id", r.st.id(), "geval_orderid", o.getString("order_id"), "geval_orderno", o.getString("order_sn"),
                "geval_ordergoodsid", g.getString("rec_id"), "geval_goodsid", g.getString("goods_id"), "commonid", g.getString("commonid"),
                "geval_goodsname", g.getString("goods_name"), "geval_goodsprice", g.getString("goods_price"), "geval_goodsimage", g.getString("goods_image"),
                "geval_scores", String.valueOf((int) score), "geval_content", r.param("comment"), "geval_isanonymous", "1".equals(r.param("anony")) ? "1" : "0",
                "geval_addtime", Store.secs(), "geval_storeid", o.getString("store_id"), "geval_storename", o.getString("store_name"),
                "geval_frommemberid", m.getString("member_id"), "geval_frommembername", Store.memberName(m), "images", names(r),
                "again_time", 0L, "again_content", "", "again_images", new JSONArray()));
        g.put("is_evaluate", "1");
        if (list(o, "goods").stream().noneMatch(x -> "0".equals(x.getString("is_evaluate")))) o.put("evaluation_state", "1");
        r.msg = "评论保存成功";
        return "1";
    }

    static JSONArray names(Req r) {
        JSONArray a = new JSONArray();
        for (String n : r.param("evaluate_image").split(",")) if (r.st.uploads.containsKey(n.trim())) a.add(n.trim());
        return a;
    }

    static JSONObject evaluation(Req r, String orderId, String goodsId) {
        JSONObject m = r.user();
        for (JSONObject e : r.st.evals)
            if (e.getString("geval_orderid").equals(orderId) && e.getString("geval_goodsid").equals(goodsId)
                    && e.getString("geval_frommemberid").equals(m.getString("member_id"))) return e;
        return null;
    }

    static Object saveAgain(Req r) {
        JSONObject e = evaluation(r, r.param("order_id"), r.param("goods_id"));
        if (e == null || !e.getString("geval_id").equals(r.param("geval_id"))) throw fail("首次评价信息获取失败");
        if (e.getLongValue("again_time") > 0) throw fail("已追加过评价");
        if (r.param("comment").isEmpty()) throw fail("请填写评价内容");
        e.put("again_content", r.param("comment"));
        e.put("again_images", names(r));
        e.put("again_time", Store.secs());
        JSONObject o = orderOf(r, r.param("order_id"));
        line(o, e.getString("geval_ordergoodsid")).put("is_evaluate", "2");
        r.msg = "评论保存成功";
        return "1";
    }

    static Object loadEvaluation(Req r) {
        JSONObject e = evaluation(r, r.param("order_id"), r.param("goods_id"));
        if (e == null) return "";
        JSONObject c = new JSONObject(true);
        for (String k : new String[]{"geval_id", "geval_orderid", "geval_orderno", "geval_ordergoodsid", "geval_goodsid", "geval_goodsname",
                "geval_goodsprice", "geval_goodsimage", "geval_scores", "geval_storeid", "geval_storename", "geval_frommemberid",
                "geval_frommembername", "geval_content", "geval_isanonymous"}) c.put(k, e.getString(k));
        c.putAll(json("geval_explain", "", "geval_addtime", Store.time(e.getLongValue("geval_addtime")), "geval_content_again", e.getString("again_content"),
                "geval_addtime_again", Store.time(e.getLongValue("again_time")), "geval_explain_again", "",
                "geval_image_again", String.join(",", GoodsApi.urls(r.st, e.getJSONArray("again_images"))),
                "geval_image", GoodsApi.urls(r.st, e.getJSONArray("images"))));
        JSONObject s = r.st.store(e.getString("geval_storeid"));
        return json("evaluate_goods", java.util.Collections.singletonList(c), "store_info", GoodsApi.storeInfo(r.st, s, r.member()));
    }
}
