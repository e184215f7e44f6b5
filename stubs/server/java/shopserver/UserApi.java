// Replacement of the shop's backend (the real one can't be had): accounts (SMS codes from a stand-in gateway that
// prints them), profile, addresses, areas, collections, browse records, feedback and the static documents.
package shopserver;

import com.alibaba.fastjson.JSONObject;
import shopserver.ShopServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import static shopserver.ShopServer.fail;
import static shopserver.Store.filter;
import static shopserver.Store.find;
import static shopserver.Store.json;

class UserApi {
    private static final Random RANDOM = new Random();

    static void register(ShopServer s) {
        s.on("api/Login/index", UserApi::login);
        s.on("api/Login/register", UserApi::reg);
        s.on("api/Sms/send", UserApi::sendCode);
        s.on("api/Login/check_sms_captcha", r -> verify(r, "reg"));
        s.on("api/Login/sms_register", UserApi::smsRegister);
        s.on("api/Login/find_password_check", r -> verify(r, "reset"));
        s.on("api/Login/find_password", UserApi::resetPassword);
        s.on("api/Member/bind_mobile", UserApi::bindMobile);
        s.on("api/Member/edit_info", UserApi::editInfo);
        s.on("api/Member/edit_avatar", UserApi::editAvatar);
        s.on("api/Memberaddress/address_list", UserApi::addressList);
        s.on("api/Memberaddress/address_del", UserApi::addressDel);
        s.on("api/Memberaddress/address_set_default", r -> { setDefault(r.st, address(r)); return "1"; });
        s.on("api/Memberaddress/address_add", r -> saveAddress(r, null));
        s.on("api/Memberaddress/address_edit", r -> saveAddress(r, address(r)));
        s.on("api/Area/area_list", r -> filter(Store.list(r.st.seed, "areas"), a -> a.getString("area_parent_id").equals(r.param("area_id"))));
        s.on("api/Memberfavorites/favorites_add", UserApi::favAdd);
        s.on("api/Memberfavorites/favorites_del", UserApi::favDel);
        s.on("api/Memberfavorites/favorites_list", UserApi::favList);
        s.on("api/Memberfavoritesstore/favorites_add", UserApi::favStoreAdd);
        s.on("api/Memberfavoritesstore/favorites_del", UserApi::favStoreDel);
        s.on("api/Memberfavoritesstore/favorites_list", UserApi::favStoreList);
        s.on("api/Membergoodsbrowse/browse_list", UserApi::browseList);
        s.on("api/Membergoodsbrowse/browse_clearall", UserApi::browseClear);
        s.on("api/Feedback/add", UserApi::feedback);
        s.on("api/Document/agreement", r -> r.st.seed.getString("agreement"));
        s.on("api/Document/privacy", r -> r.st.seed.getString("privacy"));
    }

    // ---- account ----

    static JSONObject byName(Store st, String name) {
        for (JSONObject m : st.members)
            if (m.containsKey("password") && (name.equals(m.getString("username")) || name.equals(m.getString("mobile")))) return m;
        return null;
    }

    static JSONObject byMobile(Store st, String mobile) {
        return mobile.isEmpty() ? null : find(st.members, "mobile", mobile);
    }

    static Object login(Req r) {
        if (r.param("username").isEmpty()) throw fail("请输入用户名");
        JSONObject m = byName(r.st, r.param("username"));
        if (m == null) throw fail("用户不存在");
        if (!m.getString("password").equals(r.param("password"))) throw fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        r.st.tokens.remove(m.getString("token"));
        m.put("token", token);
        r.st.tokens.put(token, m);
        r.msg = "登录成功";
        return r.st.user(m);
    }

    private static JSONObject newMember(Store st, String username, String password) {
        JSONObject m = json("member_id", st.id(), "username", username, "password", password, "nick_name", username,
                "member_sex", "3", "mobile", "", "email", "");
        st.members.add(m);
        return m;
    }

    static Object reg(Req r) {
        String name = r.param("username"), pass = r.param("password");
        if (name.length() < 6 || name.length() > 20) throw fail("用户名必须在6-20位之间");
        if (pass.length() < 6 || pass.length() > 20) throw fail("密码必须在6-20位之间");
        if (find(r.st.members, "username", name) != null || byMobile(r.st, name) != null) throw fail("用户名已存在");
        JSONObject m = newMember(r.st, name, pass);
        m.put("email", r.param("email"));
        r.msg = "注册成功";
        return r.st.user(m);
    }

    /** The SMS gateway stand-in: prints the code on the console and keeps it. Types: 1 register, 3 reset, 4 bind. */
    static Object sendCode(Req r) {
        String phone = r.param("phone"), type = r.param("type");
        if (!phone.matches("1\\d{10}")) throw fail("手机号码不正确");
        JSONObject m = byMobile(r.st, phone);
        if (("1".equals(type) || "4".equals(type)) && m != null) throw fail("该手机号已被注册");
        if ("3".equals(type) && m == null) throw fail("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.st.sms.put(phone, code);
        r.st.verified.remove(phone);
        System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code);
        r.msg = "手机短信发送成功";
        return "1";
    }

    private static void checkCode(Req r) {
        String code = r.st.sms.get(r.param("phone"));
        if (r.param("captcha").isEmpty()) throw fail("请输入验证码");
        if (code == null || !code.equals(r.param("captcha"))) throw fail("验证码错误");
    }

    static Object verify(Req r, String purpose) {
        checkCode(r);
        r.st.verified.put(r.param("phone"), purpose);
        return "1";
    }

    static Object smsRegister(Req r) {
        String phone = r.param("phone");
        if (!"reg".equals(r.st.verified.get(phone))) throw fail("请先验证手机号");
        if (r.param("password").length() < 6) throw fail("密码必须在6-20位之间");
        if (byMobile(r.st, phone) != null || find(r.st.members, "username", phone) != null) throw fail("该手机号已被注册");
        newMember(r.st, phone, r.param("password")).put("mobile", phone);
        r.st.verified.remove(phone);
        r.msg = "注册成功";
        return "1";
    }

    static Object resetPassword(Req r) {
        String phone = r.param("phone");
        if (!"reset".equals(r.st.verified.get(phone))) throw fail("请先验证手机号");
        if (r.param("password").length() < 6) throw fail("密码必须在6-20位之间");
        JSONObject m = byMobile(r.st, phone);
        if (m == null) throw fail("该手机号未注册");
        m.put("password", r.param("password"));
        r.st.verified.remove(phone);
        r.msg = "密码修改成功";
        return "1";
    }

    static Object bindMobile(Req r) {
        JSONObject m = r.user();
        checkCode(r);
        if (byMobile(r.st, r.param("phone")) != null) throw fail("该手机号已被绑定");
        m.put("mobile", r.param("phone"));
        r.msg = "绑定成功";
        return "1";
    }

    static Object editInfo(Req r) {
        JSONObject m = r.user();
        if (!r.param("nickname").isEmpty()) m.put("nick_name", r.param("nickname"));
        if (r.param("sex").matches("[0-3]")) m.put("member_sex", r.param("sex"));
        r.msg = "修改成功";
        return r.st.user(m);
    }

    static Object editAvatar(Req r) {
        JSONObject m = r.user();
        if (r.files.isEmpty()) throw fail("请选择头像");
        m.put("member_avatar", r.st.url("upload/" + r.st.save(r.files.get(0))));
        r.msg = "头像上传成功";
        return m.getString("member_avatar");
    }

    // ---- addresses ----

    static List<JSONObject> addressesOf(Store st, JSONObject m) {
        return filter(st.addresses, mine(m));
    }

    static JSONObject address(Req r) {
        JSONObject a = find(addressesOf(r.st, r.user()), "address_id", r.param("address_id"));
        if (a == null) throw fail("地址不存在");
        return a;
    }

    static void setDefault(Store st, JSONObject a) {
        for (JSONObject x : st.addresses) if (x.getString("member_id").equals(a.getString("member_id"))) x.put("is_default", "0");
        a.put("is_default", "1");
    }

    /** None: "" (the app shows its no-address view for null). */
    static Object addressList(Req r) {
        List<JSONObject> l = addressesOf(r.st, r.user());
        Collections.reverse(l);
        l.sort((a, b) -> b.getString("is_default").compareTo(a.getString("is_default")));
        return l.isEmpty() ? "" : l;
    }

    static Object addressDel(Req r) {
        JSONObject a = address(r);
        r.st.addresses.remove(a);
        List<JSONObject> rest = addressesOf(r.st, r.user());
        if ("1".equals(a.getString("is_default")) && !rest.isEmpty()) setDefault(r.st, rest.get(0));
        r.msg = "删除成功";
        return "1";
    }

    static Object saveAddress(Req r, JSONObject a) {
        JSONObject m = r.user();
        if (r.param("true_name").isEmpty()) throw fail("请输入收货人姓名");
        if (r.param("mob_phone").isEmpty()) throw fail("请输入联系人手机号码");
        if (r.param("area_info").isEmpty()) throw fail("请选择地区");
        if (r.param("address").isEmpty()) throw fail("请输入详细地址");
        boolean first = addressesOf(r.st, m).isEmpty();
        if (a == null) {
            a = json("address_id", r.st.id(), "member_id", m.getString("member_id"), "is_default", "0", "dlyp_id", "0", "tel_phone", "");
            r.st.addresses.add(a);
        }
        for (String k : new String[]{"true_name", "mob_phone", "area_id", "city_id", "area_info", "address"}) a.put(k, r.param(k));
        if (first || "1".equals(r.param("is_default"))) setDefault(r.st, a);
        r.msg = "保存成功";
        return "1";
    }

    // ---- collections and browse records ----

    /** Whether the member's collection (goods or stores) holds the one whose key field is id. */
    static boolean isFav(List<JSONObject> favs, JSONObject m, String key, String id) {
        return m != null && favs.stream().anyMatch(mine(m).and(f -> f.getString(key).equals(id)));
    }

    /** The rows (addresses, collections, browse records) of the member m. */
    static Predicate<JSONObject> mine(JSONObject m) {
        return x -> x.getString("member_id").equals(m.getString("member_id"));
    }

    static Object favAdd(Req r) {
        JSONObject m = r.user();
        r.st.sku(r.param("goods_id"));
        if (isFav(r.st.favGoods, m, "goods_id", r.param("goods_id"))) throw fail("您已经收藏过该商品");
        r.st.favGoods.add(0, json("member_id", m.getString("member_id"), "goods_id", r.param("goods_id"), "time", Store.secs()));
        r.msg = "收藏成功";
        return "1";
    }

    static Object favDel(Req r) {
        JSONObject m = r.user();
        r.st.favGoods.removeIf(mine(m).and(f -> f.getString("goods_id").equals(r.param("fav_id"))));
        r.msg = "已取消收藏";
        return "1";
    }

    static Object favList(Req r) {
        JSONObject m = r.user();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : r.page(filter(r.st.favGoods, mine(m)))) {
            JSONObject k = r.st.sku(f.getString("goods_id")), g = r.st.goodsItem(k);
            l.add(json("fav_id", k.getString("goods_id"), "goods_name", g.get("goods_name"), "goods_jingle", g.get("goods_jingle"),
                    "log_price", g.get("goods_promotion_price"), "goods_salenum", g.get("goods_salenum"), "store_id", g.get("store_id"),
                    "store_name", g.get("store_name"), "goods_image", g.get("goods_image")));
        }
        return l;
    }

    static Object favStoreAdd(Req r) {
        JSONObject m = r.user();
        r.st.store(r.param("store_id"));
        if (isFav(r.st.favStores, m, "store_id", r.param("store_id"))) throw fail("您已经收藏过该店铺");
        r.st.favStores.add(0, json("member_id", m.getString("member_id"), "store_id", r.param("store_id")));
        r.msg = "收藏成功";
        return "1";
    }

    static Object favStoreDel(Req r) {
        JSONObject m = r.user();
        if (!r.st.favStores.removeIf(mine(m).and(f -> f.getString("store_id").equals(r.param("store_id"))))) throw fail("您没有收藏该店铺");
        r.msg = "取消成功";
        return "1";
    }

    static Object favStoreList(Req r) {
        JSONObject m = r.user();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : r.page(filter(r.st.favStores, mine(m)))) {
            JSONObject s = r.st.store(f.getString("store_id"));
            l.add(json("store_id", s.getString("store_id"), "store_name", s.getString("store_name"),
                    "store_avatar_url", s.getString("store_avatar"), "store_collect", String.valueOf(r.st.storeCollect(s))));
        }
        return json("favorites_list", l);
    }

    /** Logs a visit of a goods (newest first, one entry per goods). */
    static void browsed(Store st, JSONObject m, String goodsId) {
        if (m == null) return;
        st.browse.removeIf(mine(m).and(b -> b.getString("goods_id").equals(goodsId)));
        st.browse.add(0, json("member_id", m.getString("member_id"), "goods_id", goodsId));
    }

    static Object browseList(Req r) {
        JSONObject m = r.user();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : r.page(filter(r.st.browse, mine(m)))) {
            JSONObject g = r.st.goodsItem(r.st.sku(b.getString("goods_id")));
            l.add(json("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_jingle", g.get("goods_jingle"),
                    "store_id", g.get("store_id"), "store_name", g.get("store_name"), "goods_price", g.get("goods_promotion_price"),
                    "goods_image", g.get("goods_image"), "goods_salenum", g.get("goods_salenum")));
        }
        return l;
    }

    static Object browseClear(Req r) {
        JSONObject m = r.user();
        r.st.browse.removeIf(mine(m));
        r.msg = "清空成功";
        return "1";
    }

    static Object feedback(Req r) {
        JSONObject m = r.member();
        if (r.param("content").isEmpty()) throw fail("请输入反馈内容");
        r.st.feedback.add(json("member_id", m == null ? "" : m.getString("member_id"), "content", r.param("content"), "time", Store.secs()));
        r.msg = "提交成功";
        return "1";
    }
}
