// Replacement of the shop's backend (the real one can't be had): carts, checkout, orders and their states,
// the payment platform's order string and notification, and the order's logistics page.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import shopserver.ShopServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.fail;
import static shopserver.Store.filter;
import static shopserver.Store.find;
import static shopserver.Store.money;
import static shopserver.Store.json;

class CartOrderApi {

    static void register(ShopServer s) {
        s.on("api/Membercart/cart_list", CartOrderApi::cartList);
        s.on("api/Invalidation/cart_index", CartOrderApi::invalidLines);
        s.on("api/Membercart/cart_count", r -> json("cart_count", String.valueOf(cartOf(r.st, r.user()).size())));
        s.on("api/Membercart/cart_add", CartOrderApi::cartAdd);
        s.on("api/Membercart/cart_del", r -> {
            JSONObject m = r.user();
            List<String> ids = Arrays.asList(r.param("cart_id").split("[,/]"));
            r.st.carts.removeIf(c -> c.getString("buyer_id").equals(m.getString("member_id")) && ids.contains(c.getString("cart_id")));
            r.msg = "删除成功";
            return "1";
        });
        s.on("api/Membercart/cart_edit_quantity", CartOrderApi::cartEdit);
        s.on("api/Memberbuy/buy_step1", CartOrderApi::buyNow);
        s.on("api/Memberbuy/buy_step1_cart", CartOrderApi::buyCart);
        s.on("api/Memberbuy/default_address", r -> {
            JSONObject a = find(UserApi.addressesOf(r.st, r.user()), "is_default", "1");
            return json("address_info", a, "inv_info", json("content", "不需要发票"), "vat_deny", true);
        });
        s.on("api/Memberbuy/buy_step2", CartOrderApi::submitGoods);
        s.on("api/Memberbuy/buy_step2_cart", CartOrderApi::submitCarts);
        s.on("api/Memberorder/order_list", CartOrderApi::orderList);
        s.on("api/Memberorder/order_info", r -> orderDetail(r.st, order(r)));
        s.on("api/Member/order_count", CartOrderApi::orderCount);
        s.on("api/Memberorder/order_cancel", r -> {
            JSONObject o = order(r);
            if (!"10".equals(o.getString("order_state"))) throw fail("该订单不能取消");
            cancel(r.st, o);
            r.msg = "取消成功";
            return "1";
        });
        s.on("api/Memberorder/order_receive", r -> {
            JSONObject o = order(r);
            if (!"30".equals(o.getString("order_state"))) throw fail("该订单不能确认收货");
            o.put("order_state", "40");
            o.put("finnshed_time", Store.secs());
            r.msg = "确认收货成功";
            return "1";
        });
        s.on("api/Memberorder/order_delete", r -> {
            JSONObject o = order(r);
            if (!"0".equals(o.getString("order_state")) && !"40".equals(o.getString("order_state"))) throw fail("该订单不能删除");
            o.put("delete_state", "1");
            r.msg = "删除成功";
            return "1";
        });
        s.on("api/Payment/alipay", CartOrderApi::alipay);
        s.on("api/Payment/notify", CartOrderApi::notifyPaid);
    }

    // ---- cart ----

    static List<JSONObject> cartOf(Store st, JSONObject m) {
        return filter(st.carts, c -> c.getString("buyer_id").equals(m.getString("member_id")));
    }

    static boolean valid(Store st, JSONObject line) {
        JSONObject k = st.skus.get(line.getString("goods_id"));
        return k != null && st.onSale(k) && k.getIntValue("stock") > 0;
    }

    static JSONObject cartGoods(Store st, JSONObject line) {
        JSONObject k = st.sku(line.getString("goods_id")), s = st.storeOf(k);
        int num = line.getIntValue("goods_num");
        return json("cart_id", line.getString("cart_id"), "buyer_id", line.getString("buyer_id"), "store_id", s.getString("store_id"),
                "store_name", s.getString("store_name"), "goods_id", k.getString("goods_id"), "goods_name", st.goodsName(k),
                "goods_price", st.price(k), "goods_num", num, "goods_total", money(st.price(k) * num), "goods_image", st.image(k),
                "goods_image_url", st.image(k), "goods_state", st.onSale(k) ? "1" : "0", "state", valid(st, line),
                "storage_state", k.getIntValue("stock") >= num, "bl_id", "0", "xianshi_info", new ArrayList<>(), "groupbuy_info", new ArrayList<>());
    }

    /** The valid lines grouped by store; an empty cart is "" (the app hides its checkout bar for null). */
    static Object cartList(Req r) {
        Store st = r.st;
        Map<String, JSONObject> byStore = new LinkedHashMap<>();
        double sum = 0;
        for (JSONObject line : cartOf(st, r.user())) {
            if (!valid(st, line)) continue;
            JSONObject g = cartGoods(st, line), s = st.store(g.getString("store_id"));
            byStore.computeIfAbsent(s.getString("store_id"), id -> json("store_id", id, "store_name", s.getString("store_name"),
                    "free_freight", st.freeFreight(s), "goods", new JSONArray())).getJSONArray("goods").add(g);
            sum += st.price(st.sku(g.getString("goods_id"))) * line.getIntValue("goods_num");
        }
        return byStore.isEmpty() ? "" : json("sum", Double.valueOf(money(sum)), "store_arr", new ArrayList<>(byStore.values()));
    }

    /** Lines whose goods went off sale or out of stock (member_id may be "" when logged out). */
    static Object invalidLines(Req r) {
        JSONObject m = r.member();
        List<JSONObject> l = new ArrayList<>();
        if (m != null) for (JSONObject line : cartOf(r.st, m)) if (!valid(r.st, line)) l.add(cartGoods(r.st, line));
        return l;
    }

    static Object cartAdd(Req r) {
        JSONObject m = r.user(), k = r.st.sku(r.param("goods_id"));
        int qty = r.intParam("quantity", 1);
        if (qty < 1) throw fail("购买数量不正确");
        if (!r.st.onSale(k)) throw fail("该商品已下架");
        JSONObject line = null;
        for (JSONObject c : cartOf(r.st, m)) if (c.getString("goods_id").equals(k.getString("goods_id"))) line = c;
        int total = qty + (line == null ? 0 : line.getIntValue("goods_num"));
        if (total > k.getIntValue("stock")) throw fail("库存不足");
        if (line == null) r.st.carts.add(json("cart_id", r.st.id(), "buyer_id", m.getString("member_id"), "goods_id", k.getString("goods_id"), "goods_num", total));
        else line.put("goods_num", total);
        r.msg = "加入购物车成功";
        return "1";
    }

    static JSONObject cartLine(Req r, String id) {
        JSONObject line = find(cartOf(r.st, r.user()), "cart_id", id);
        if (line == null) throw fail("购物车中没有该商品");
        return line;
    }

    static Object cartEdit(Req r) {
        JSONObject line = cartLine(r, r.param("cart_id")), k = r.st.sku(line.getString("goods_id"));
        int qty = r.intParam("quantity", 0);
        if (qty < 1) throw fail("购买数量不正确");
        if (qty > k.getIntValue("stock")) throw fail("库存不足");
        line.put("goods_num", qty);
        r.msg = "修改成功";
        return json("goods_num", qty);
    }

    // ---- checkout ----

    static JSONObject buyGoods(Store st, JSONObject k, int num, String cartId) {
        JSONObject c = st.common(k), s = st.storeOf(k);
        return json("state", true, "storage_state", k.getIntValue("stock") >= num, "goods_storage", k.getString("stock"),
                "goods_id", k.getString("goods_id"), "cart_id", cartId, "bl_id", "0", "gc_id", c.getString("gc"),
                "store_id", s.getString("store_id"), "store_name", s.getString("store_name"), "goods_commonid", c.getString("commonid"),
                "goods_name", st.goodsName(k), "goods_price", money(st.price(k)), "goods_num", String.valueOf(num), "goods_image", st.image(k),
                "goods_image_url", st.image(k), "goods_total", money(st.price(k) * num), "transport_id", "0", "goods_freight", money(s.getDoubleValue("freight")),
                "goods_vat", "0", "goods_storage_alarm", "0", "is_chain", "0", "is_book", "0", "is_fcode", "0", "have_gift", st.hasGift(s) ? "1" : "0",
                "is_return", c.getBooleanValue("return"));
    }

    static void checkStock(Store st, JSONObject k, int num) {
        if (!st.onSale(k)) throw fail(st.goodsName(k) + " 已下架");
        if (num < 1) throw fail("购买数量不正确");
        if (num > k.getIntValue("stock")) throw fail(st.goodsName(k) + " 库存不足");
    }

    static Object buyNow(Req r) {
        r.user();
        JSONObject k = r.st.sku(r.param("goods_id")), s = r.st.storeOf(k);
        int num = r.intParam("quantity", 1);
        checkStock(r.st, k, num);
        double goods = r.st.price(k) * num, freight = r.st.freight(s, goods);
        return json("sum", money(goods + freight), "freight", money(freight), "buy_goods_info", buyGoods(r.st, k, num, ""), "is_book", "0");
    }

    /** The cart lines named in cart_id ("12/15"), checked. */
    static List<JSONObject> lines(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (String id : r.param("cart_id").split("[/,]")) {
            if (id.isEmpty()) continue;
            JSONObject line = cartLine(r, id);
            checkStock(r.st, r.st.sku(line.getString("goods_id")), line.getIntValue("goods_num"));
            l.add(line);
        }
        if (l.isEmpty()) throw fail("请勾选要购买商品");
        return l;
    }

    static Map<String, List<JSONObject>> byStore(Store st, List<JSONObject> lines) {
        Map<String, List<JSONObject>> m = new LinkedHashMap<>();
        for (JSONObject line : lines) m.computeIfAbsent(st.storeOf(st.sku(line.getString("goods_id"))).getString("store_id"), x -> new ArrayList<>()).add(line);
        return m;
    }

    static Object buyCart(Req r) {
        Store st = r.st;
        double goodsTotal = 0, freightTotal = 0;
        List<JSONObject> stores = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : byStore(st, lines(r)).entrySet()) {
            JSONObject s = st.store(e.getKey());
            double total = 0;
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject line : e.getValue()) {
                JSONObject k = st.sku(line.getString("goods_id"));
                goods.add(buyGoods(st, k, line.getIntValue("goods_num"), line.getString("cart_id")));
                total += st.price(k) * line.getIntValue("goods_num");
            }
            goodsTotal += total;
            freightTotal += st.freight(s, total);
            // the checkout page shows free_freight as the store's freight: "运费：￥" + free_freight
            stores.add(json("store_id", s.getString("store_id"), "store_name", s.getString("store_name"), "free_freight", money(st.freight(s, total)),
                    "store_goods_total", (int) Math.round(total), "goods", goods));
        }
        return json("sum", money(goodsTotal + freightTotal), "freight_total", money(freightTotal), "goods_total", money(goodsTotal),
                "store_cart_list", stores);
    }

    /** One order of one store's lines ([sku, num] pairs); takes the stock. */
    static JSONObject newOrder(Req r, JSONObject m, JSONObject addr, String storeId, List<Object[]> items, String paySn) {
        Store st = r.st;
        JSONObject s = st.store(storeId);
        List<JSONObject> goods = new ArrayList<>();
        double total = 0;
        for (Object[] it : items) {
            JSONObject k = (JSONObject) it[0];
            int num = (Integer) it[1];
            k.put("stock", k.getIntValue("stock") - num);
            k.put("salenum", k.getIntValue("salenum") + num);
            total += st.price(k) * num;
            // is_evaluate: "0" to review, "1" reviewed (a follow-up is possible), "2" followed up
            goods.add(json("rec_id", st.id(), "goods_id", k.getString("goods_id"), "commonid", k.getString("commonid"), "goods_name", st.goodsName(k),
                    "goods_price", money(st.price(k)), "goods_num", String.valueOf(num), "goods_image", st.image(k), "goods_spec", st.specText(k),
                    "is_evaluate", "0", "refund", false));
        }
        double freight = st.freight(s, total);
        String id = st.id();
        JSONObject o = json("order_id", id, "order_sn", "8000" + Store.secs() + id, "pay_sn", paySn, "store_id", storeId,
                "store_name", s.getString("store_name"), "buyer_id", m.getString("member_id"), "buyer_name", Store.memberName(m),
                "order_state", "10", "goods_amount", money(total), "shipping_fee", money(freight), "order_amount", money(total + freight),
                "add_time", Store.secs(), "payment_time", 0L, "shipping_time", 0L, "finnshed_time", 0L, "order_message", r.param("pay_message"),
                "reciver_name", addr.getString("true_name"), "reciver_phone", addr.getString("mob_phone"),
                "reciver_addr", addr.getString("area_info") + " " + addr.getString("address"), "lock_state", "0", "refund_state", "0",
                "evaluation_state", "0", "delete_state", "0", "shipping_code", "", "express", "", "goods", goods);
        st.orders.add(0, o);
        return o;
    }

    static JSONObject checkoutAddress(Req r, JSONObject m) {
        JSONObject a = find(UserApi.addressesOf(r.st, m), "address_id", r.param("address_id"));
        if (a == null) throw fail("请添加地址");
        return a;
    }

    static String paySn(Store st) {
        return "7000" + Store.secs() + st.id();
    }

    static Object submitGoods(Req r) {
        JSONObject m = r.user(), a = checkoutAddress(r, m), k = r.st.sku(r.param("goods_id"));
        int num = r.intParam("quantity", 1);
        checkStock(r.st, k, num);
        String sn = paySn(r.st);
        newOrder(r, m, a, r.st.storeOf(k).getString("store_id"), java.util.Collections.singletonList(new Object[]{k, num}), sn);
        r.msg = "提交订单成功";
        return json("pay_sn", sn);
    }

    static Object submitCarts(Req r) {
        JSONObject m = r.user(), a = checkoutAddress(r, m);
        List<JSONObject> lines = lines(r);
        String sn = paySn(r.st);
        for (Map.Entry<String, List<JSONObject>> e : byStore(r.st, lines).entrySet()) {
            List<Object[]> items = new ArrayList<>();
            for (JSONObject line : e.getValue()) items.add(new Object[]{r.st.sku(line.getString("goods_id")), line.getIntValue("goods_num")});
            newOrder(r, m, a, e.getKey(), items, sn);
        }
        r.st.carts.removeAll(lines);
        r.msg = "提交订单成功";
        return json("pay_sn", sn);
    }

    // ---- orders ----

    static List<JSONObject> ordersOf(Store st, JSONObject m) {
        return filter(st.orders, o -> o.getString("buyer_id").equals(m.getString("member_id")) && "0".equals(o.getString("delete_state")));
    }

    static JSONObject order(Req r) {
        JSONObject o = find(ordersOf(r.st, r.user()), "order_id", r.param("order_id"));
        if (o == null) throw fail("订单不存在");
        return o;
    }

    static void cancel(Store st, JSONObject o) {
        for (JSONObject g : Store.list(o, "goods")) {
            JSONObject k = st.sku(g.getString("goods_id"));
            k.put("stock", k.getIntValue("stock") + g.getIntValue("goods_num"));
            k.put("salenum", Math.max(0, k.getIntValue("salenum") - g.getIntValue("goods_num")));
        }
        o.put("order_state", "0");
        o.put("finnshed_time", Store.secs());
    }

    static String stateDesc(String state) {
        switch (state) {
            case "10": return "待付款";
            case "20": return "待发货";
            case "30": return "待收货";
            case "40": return "交易完成";
            default: return "已取消";
        }
    }

    static boolean locked(JSONObject o) {
        return "1".equals(o.getString("lock_state"));
    }

    /** The flags shared by OrderItem and OrderDetail. */
    static JSONObject common(Store st, JSONObject o) {
        String state = o.getString("order_state");
        boolean done = "40".equals(state);
        return json("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"), "pay_sn", o.getString("pay_sn"),
                "store_id", o.getString("store_id"), "store_name", o.getString("store_name"), "order_state", state,
                "goods_amount", o.getString("goods_amount"), "order_amount", o.getString("order_amount"), "shipping_fee", o.getString("shipping_fee"),
                "refund_state", o.getString("refund_state"), "evaluation_state", o.getString("evaluation_state"),
                "evaluation_again_state", Store.list(o, "goods").stream().allMatch(g -> "2".equals(g.getString("is_evaluate"))) ? "1" : "0",
                "payment_name", o.getLongValue("payment_time") > 0 ? "支付宝" : "", "state_desc", locked(o) ? "退款/退货中" : stateDesc(state),
                "if_cancel", "10".equals(state), "if_refund_cancel", "20".equals(state) && !locked(o), "if_receive", "30".equals(state) && !locked(o),
                "if_lock", locked(o), "if_delete", "0".equals(state) || done, "if_deliver", "30".equals(state) || done,
                "if_evaluation", done && "0".equals(o.getString("evaluation_state")),
                "if_evaluation_again", done && Store.list(o, "goods").stream().anyMatch(g -> "1".equals(g.getString("is_evaluate"))),
                "ownshop", "1".equals(st.store(o.getString("store_id")).getString("is_own_shop")), "zengpin_list", new ArrayList<>());
    }

    static Object orderList(Req r) {
        String t = r.param("state_type");
        String state = t.equals("state_new") ? "10" : t.equals("state_nosend") ? "20" : t.equals("state_send") ? "30"
                : t.equals("state_finish") ? "40" : t.equals("state_cancel") ? "0" : null;
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : r.page(filter(ordersOf(r.st, r.user()), o -> state == null || state.equals(o.getString("order_state"))))) {
            JSONObject item = common(r.st, o);
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : Store.list(o, "goods"))
                goods.add(json("rec_id", g.getString("rec_id"), "goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"),
                        "goods_price", g.getString("goods_price"), "goods_num", g.getString("goods_num"), "goods_type", "1",
                        "goods_spec", g.getString("goods_spec"), "refund", g.getBooleanValue("refund"), "is_evaluate", g.getString("is_evaluate"),
                        "goods_image_url", g.getString("goods_image")));
            item.putAll(json("buyer_id", o.getString("buyer_id"), "buyer_name", o.getString("buyer_name"), "order_type", "1",
                    "lock_state", o.getString("lock_state"), "order_from", "2", "delete_state", o.getString("delete_state"),
                    "add_time", Store.time(o.getLongValue("add_time")), "payment_time", Store.time(o.getLongValue("payment_time")),
                    "finnshed_time", Store.time(o.getLongValue("finnshed_time")), "shipping_code", o.getString("shipping_code"),
                    "payment_code", "alipay", "extend_order_goods", goods));
            l.add(item);
        }
        return l;
    }

    static JSONObject orderDetail(Store st, JSONObject o) {
        JSONObject d = common(st, o), s = st.store(o.getString("store_id"));
        List<JSONObject> goods = new ArrayList<>();
        boolean canRefund = ("20".equals(o.getString("order_state")) || "30".equals(o.getString("order_state"))) && !locked(o);
        for (JSONObject g : Store.list(o, "goods")) {
            JSONObject refund = AfterSaleApi.refundOfLine(st, g.getString("rec_id"));
            goods.add(json("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"), "goods_price", g.getString("goods_price"),
                    "goods_num", g.getString("goods_num"), "rec_id", g.getString("rec_id"), "goods_spec", g.getString("goods_spec"),
                    "extend_refund", refund == null ? null : AfterSaleApi.extendRefund(refund), "refund", canRefund && refund == null,
                    "is_evaluate", g.getString("is_evaluate"), "image_url", g.getString("goods_image")));
        }
        d.putAll(json("reciver_name", o.getString("reciver_name"), "reciver_phone", o.getString("reciver_phone"), "reciver_addr", o.getString("reciver_addr"),
                "add_time", Store.time(o.getLongValue("add_time")), "payment_time", Store.time(o.getLongValue("payment_time")),
                "shipping_time", Store.time(o.getLongValue("shipping_time")), "finnshed_time", Store.time(o.getLongValue("finnshed_time")),
                "order_message", o.getString("order_message"), "store_phone", s.getString("store_phone"), "store_qq", s.getString("store_qq"),
                "store_member_id", "0", "order_tips", "10".equals(o.getString("order_state")) ? "请尽快付款" : "",
                "real_pay_amount", o.getString("order_amount"), "node_chat", "", "invoice", "不需要发票", "promotion", new ArrayList<>(),
                "goods_list", goods));
        return d;
    }

    static Object orderCount(Req r) {
        List<JSONObject> l = ordersOf(r.st, r.user());
        int[] n = new int[5];
        for (JSONObject o : l) {
            switch (o.getString("order_state")) {
                case "10": n[0]++; break;
                case "20": n[1]++; break;
                case "30": n[2]++; break;
                case "40": n[3]++; if ("0".equals(o.getString("evaluation_state"))) n[4]++; break;
                default:
            }
        }
        return json("state_new", String.valueOf(n[0]), "state_nosend", String.valueOf(n[1]), "state_send", String.valueOf(n[2]),
                "state_finish", String.valueOf(n[3]), "state_noeval", String.valueOf(n[4]));
    }

    // ---- payment ----

    static List<JSONObject> unpaid(Store st, String paySn) {
        return filter(st.orders, o -> o.getString("pay_sn").equals(paySn) && "10".equals(o.getString("order_state")));
    }

    /** The order string the Alipay SDK would sign for this pay_sn. */
    static Object alipay(Req r) {
        JSONObject m = r.user();
        List<JSONObject> l = filter(unpaid(r.st, r.param("pay_sn")), o -> o.getString("buyer_id").equals(m.getString("member_id")));
        if (l.isEmpty()) throw fail("订单不存在或已支付");
        double sum = 0;
        for (JSONObject o : l) sum += o.getDoubleValue("order_amount");
        // In this stub the order string is only out_trade_no, total_amount, subject and notify_url
        // joined as plain query pairs, with no signature. Alipay's app payment instead expects an
        // order string that also carries app_id, method, biz_content, sign_type and a sign
        // computed with the merchant's key.
        return json("signStr", "out_trade_no=" + r.param("pay_sn") + "&total_amount=" + money(sum) + "&subject=" + l.get(0).getString("store_name")
                + "订单&notify_url=" + r.st.base + "api/Payment/notify");
    }

    /** The payment platform's notification: every order of the pay_sn goes from 10 to 20. */
    static Object notifyPaid(Req r) {
        if (!"TRADE_SUCCESS".equals(r.param("trade_status"))) throw fail("交易未成功");
        List<JSONObject> l = unpaid(r.st, r.param("out_trade_no"));
        if (l.isEmpty()) throw fail("订单不存在或已支付");
        for (JSONObject o : l) {
            o.put("order_state", "20");
            o.put("payment_time", Store.secs());
        }
        return "success";
    }

    // ---- shipping ----

    static void ship(Store st, String orderId) {
        JSONObject o = find(st.orders, "order_id", orderId);
        if (o == null || !"20".equals(o.getString("order_state"))) throw fail("订单不是待发货状态");
        List<JSONObject> ex = Store.list(st.seed, "express");
        o.put("express", ex.get(Integer.parseInt(orderId) % ex.size()).getString("e_code"));
        o.put("shipping_code", String.valueOf(100000000000L + Math.abs((orderId + Store.secs()).hashCode())));
        o.put("shipping_time", Store.secs());
        o.put("order_state", "30");
    }

    /** The logistics page of an order, from its shipping state. */
    static String deliveryPage(Req r) {
        JSONObject m = r.st.tokens.get(r.param("key"));
        JSONObject o = m == null ? null : find(ordersOf(r.st, m), "order_id", r.param("order_id"));
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>物流信息</title></head><body><h3>物流信息</h3>");
        if (o == null) return b.append("<p>请先登录</p></body></html>").toString();
        JSONObject ex = find(Store.list(r.st.seed, "express"), "e_code", o.getString("express"));
        b.append("<p>订单编号：").append(o.getString("order_sn")).append("</p>");
        if (ex != null) b.append("<p>物流公司：").append(ex.getString("e_name")).append("</p><p>运单号：").append(o.getString("shipping_code")).append("</p>");
        b.append("<ul>");
        if (o.getLongValue("finnshed_time") > 0 && "40".equals(o.getString("order_state")))
            b.append("<li>").append(Store.time(o.getLongValue("finnshed_time"))).append(" 已签收，感谢使用").append("</li>");
        if (o.getLongValue("shipping_time") > 0)
            b.append("<li>").append(Store.time(o.getLongValue("shipping_time"))).append(" 商家已发货，").append(ex == null ? "" : ex.getString("e_name")).append("已揽件</li>");
        if (o.getLongValue("payment_time") > 0)
            b.append("<li>").append(Store.time(o.getLongValue("payment_time"))).append(" 订单已付款，等待商家发货</li>");
        b.append("<li>").append(Store.time(o.getLongValue("add_time"))).append(" 订单已提交</li></ul>");
        if (o.getLongValue("shipping_time") == 0) b.append("<p>暂无物流信息</p>");
        return b.append("</body></html>").toString();
    }
}
