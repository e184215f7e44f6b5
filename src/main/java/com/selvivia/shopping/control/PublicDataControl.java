/*
 * Wraps every server call of the shop in one method that picks an API path, names the request
 * fields and passes a typed callback to OkHttpUtils. Every request goes through get, post or
 * upload. Those build the URL with LUrlControl.url and the fields with params, which adds the
 * logged-in identity from mCurrentUser first and then lets the caller's pairs overwrite or drop
 * it. mCurrentUser is the only state the calls share: LoginCallback sets it when a login answer
 * passes the callback's check, and logout clears it. No method returns anything; results reach the
 * caller only through its callback.
 */
package com.selvivia.shopping.control;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Address;
import com.selvivia.shopping.model.AliOrder;
import com.selvivia.shopping.model.Area;
import com.selvivia.shopping.model.BrandCodeInfo;
import com.selvivia.shopping.model.BrandData;
import com.selvivia.shopping.model.BrowseRecord;
import com.selvivia.shopping.model.BuyCartInfo;
import com.selvivia.shopping.model.BuyInfo;
import com.selvivia.shopping.model.Cart;
import com.selvivia.shopping.model.CartNum;
import com.selvivia.shopping.model.Circle;
import com.selvivia.shopping.model.ClassifyBrandItem;
import com.selvivia.shopping.model.ClassifyChild;
import com.selvivia.shopping.model.ClassifyItem;
import com.selvivia.shopping.model.Comment;
import com.selvivia.shopping.model.Complaint;
import com.selvivia.shopping.model.ComplaintArticleList;
import com.selvivia.shopping.model.FilterCondition;
import com.selvivia.shopping.model.GoodsCollectItem;
import com.selvivia.shopping.model.GoodsDetail;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.model.GoodsNum;
import com.selvivia.shopping.model.GoodsSpec;
import com.selvivia.shopping.model.HomeItem;
import com.selvivia.shopping.model.OrderDetail;
import com.selvivia.shopping.model.OrderItem;
import com.selvivia.shopping.model.OrderNum;
import com.selvivia.shopping.model.PostedComment;
import com.selvivia.shopping.model.PublicOrder;
import com.selvivia.shopping.model.ReFundInfo;
import com.selvivia.shopping.model.RefundDetail;
import com.selvivia.shopping.model.RefundGoods;
import com.selvivia.shopping.model.RefundImgCallback;
import com.selvivia.shopping.model.RefundList;
import com.selvivia.shopping.model.SpecialMall;
import com.selvivia.shopping.model.Store;
import com.selvivia.shopping.model.StoreAct;
import com.selvivia.shopping.model.StoreCollectItem;
import com.selvivia.shopping.model.StoreHome;
import com.selvivia.shopping.model.StoreInfo;
import com.selvivia.shopping.model.SubmitOrderCallback;
import com.selvivia.shopping.model.TabItem;
import com.selvivia.shopping.model.TeaArticle;
import com.selvivia.shopping.model.TeaLifeTitle;
import com.selvivia.shopping.model.TeaNews;
import com.selvivia.shopping.model.TeaNewsDetail;
import com.selvivia.shopping.model.TodayNews;
import com.selvivia.shopping.model.TodayNewsDetail;
import com.selvivia.shopping.model.Topic;
import com.selvivia.shopping.model.TopicReply;
import com.selvivia.shopping.model.TopicReplyVO;
import com.selvivia.shopping.model.User;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LUrlControl;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * The shop's HTTP API: one request per method, to LUrlControl.url(path), with the logged-in
 * user's member_id and key (token) added to every request.
 */
public class PublicDataControl {

    // All paths of the API (the backend replacement in stubs/server serves the same table).
    private static final String LOGIN = "api/Login/index";
    private static final String REGISTER = "api/Login/register";
    private static final String SMS_SEND = "api/Sms/send";
    private static final String CHECK_SMS_CAPTCHA = "api/Login/check_sms_captcha";
    private static final String SMS_REGISTER = "api/Login/sms_register";
    private static final String FIND_PASSWORD_CHECK = "api/Login/find_password_check";
    private static final String FIND_PASSWORD = "api/Login/find_password";
    private static final String BIND_MOBILE = "api/Member/bind_mobile";
    private static final String EDIT_INFO = "api/Member/edit_info";
    private static final String EDIT_AVATAR = "api/Member/edit_avatar";
    private static final String ORDER_COUNT = "api/Member/order_count";
    private static final String ADDRESS_LIST = "api/Memberaddress/address_list";
    private static final String ADDRESS_DEL = "api/Memberaddress/address_del";
    private static final String ADDRESS_SET_DEFAULT = "api/Memberaddress/address_set_default";
    private static final String ADDRESS_ADD = "api/Memberaddress/address_add";
    private static final String ADDRESS_EDIT = "api/Memberaddress/address_edit";
    private static final String AREA_LIST = "api/Area/area_list";
    private static final String GOODS_LIST = "api/Goods/goods_list";
    private static final String SEARCH_ADV = "api/Goods/search_adv";
    private static final String GOODS_DETAIL = "api/Goods/goods_detail";
    private static final String GOODS_SPEC = "api/Goods/goods_spec";
    private static final String GOODS_BODY = "api/Goods/goods_body";
    private static final String GOODS_EVALUATE = "api/Goods/goods_evaluate";
    private static final String CLASS_INDEX = "api/Goodsclass/index";
    private static final String CLASS_CHILD_ALL = "api/Goodsclass/get_child_all";
    private static final String BRAND_RECOMMEND = "api/Brand/recommend_list";
    private static final String BRAND_LIST = "api/Brand/brand_list";
    private static final String CART_LIST = "api/Membercart/cart_list";
    private static final String CART_COUNT = "api/Membercart/cart_count";
    private static final String CART_ADD = "api/Membercart/cart_add";
    private static final String CART_DEL = "api/Membercart/cart_del";
    private static final String CART_EDIT_QUANTITY = "api/Membercart/cart_edit_quantity";
    private static final String BUY_STEP1 = "api/Memberbuy/buy_step1";
    private static final String BUY_STEP1_CART = "api/Memberbuy/buy_step1_cart";
    private static final String DEFAULT_ADDRESS = "api/Memberbuy/default_address";
    private static final String BUY_STEP2 = "api/Memberbuy/buy_step2";
    private static final String BUY_STEP2_CART = "api/Memberbuy/buy_step2_cart";
    private static final String ORDER_LIST = "api/Memberorder/order_list";
    private static final String ORDER_INFO = "api/Memberorder/order_info";
    private static final String ORDER_CANCEL = "api/Memberorder/order_cancel";
    private static final String ORDER_RECEIVE = "api/Memberorder/order_receive";
    private static final String ORDER_DELETE = "api/Memberorder/order_delete";
    private static final String PAY_ALIPAY = "api/Payment/alipay";
    private static final String REFUND_LIST = "api/Memberrefund/get_refund_list";
    private static final String REFUND_INFO = "api/Memberrefund/get_refund_info";
    private static final String REFUND_ALL_FORM = "api/Memberrefund/refund_all_form";
    private static final String REFUND_ALL_POST = "api/Memberrefund/refund_all_post";
    private static final String REFUND_UPLOAD_PIC = "api/Memberrefund/upload_pic";
    private static final String RETURN_LIST = "api/Returns/get_return_list";
    private static final String RETURN_POST = "api/Returns/return_post";
    private static final String COMPLAINT_INDEX = "api/Article/complaint_index";
    private static final String ARTICLE_LIST = "api/Article/article_list";
    private static final String SAVE_MALLCONSULT = "api/Mallconsult/save_mallconsult";
    private static final String EVALUATE_SAVE = "api/Memberevaluate/save";
    private static final String EVALUATE_SAVE_AGAIN = "api/Memberevaluate/save_again";
    private static final String EVALUATE_AGAIN = "api/Memberevaluate/again";
    private static final String EVALUATE_UPLOAD_PICS = "api/Memberevaluate/upload_pics";
    private static final String FAVORITES_ADD = "api/Memberfavorites/favorites_add";
    private static final String FAVORITES_DEL = "api/Memberfavorites/favorites_del";
    private static final String FAVORITES_LIST = "api/Memberfavorites/favorites_list";
    private static final String STORE_FAVORITES_LIST = "api/Memberfavoritesstore/favorites_list";
    private static final String STORE_FAVORITES_ADD = "api/Memberfavoritesstore/favorites_add";
    private static final String STORE_FAVORITES_DEL = "api/Memberfavoritesstore/favorites_del";
    private static final String BROWSE_LIST = "api/Membergoodsbrowse/browse_list";
    private static final String BROWSE_CLEARALL = "api/Membergoodsbrowse/browse_clearall";
    private static final String CIRCLE_HOT_LIST = "api/Circle/hot_list";
    private static final String CIRCLE_LIST = "api/Circle/circle_list";
    private static final String CIRCLE_MY = "api/Circle/my_circle";
    private static final String CIRCLE_SEARCH = "api/Circle/search";
    private static final String CIRCLE_INFO = "api/Circle/circle_info";
    private static final String CIRCLE_CREATE = "api/Circle/create";
    private static final String CIRCLE_APPLY_JOIN = "api/Circle/apply_join";
    private static final String CIRCLE_QUIT = "api/Circle/quit";
    private static final String CIRCLE_MANAGE_EDIT = "api/Circle/manage_edit";
    private static final String THEME_LIST = "api/Circle/theme_list";
    private static final String THEME_RANK = "api/Circle/theme_rank";
    private static final String THEME_DETAIL = "api/Circle/theme_detail";
    private static final String THEME_ADD = "api/Circle/theme_add";
    private static final String UPLOAD_AFFIX = "api/Circle/upload_affix";
    private static final String REPLY_ADD = "api/Circle/reply_add";
    private static final String STORE_INFO = "api/Store/store_info";
    private static final String STORE_HOME = "api/Store/store_home";
    private static final String STORE_GOODS = "api/Store/store_goods";
    private static final String STORE_NEW_GOODS = "api/Store/store_new_goods";
    private static final String STORE_PROMOTION = "api/Store/store_promotion";
    private static final String STORE_LIST = "api/Store/store_list";
    private static final String INDEX = "api/Index/index";
    private static final String INDEX_BRAND = "api/Index/brand";
    private static final String SPECIAL_LIST = "api/Index/special_list";
    private static final String SPECIAL = "api/Index/special";
    private static final String TODAY_NEWS = "api/Article/today_news";
    private static final String TODAY_NEWS_DETAIL = "api/Article/today_news_detail";
    private static final String TEA_NEWS = "api/Article/tea_news";
    private static final String ARTICLE_SHOW = "api/Article/article_show";
    private static final String MARKET_CLASS = "api/Article/market_class";
    private static final String MARKET_LIST = "api/Article/market_list";
    private static final String CMS_ARTICLE_CLASS = "api/Cms/article_class";
    private static final String CMS_ARTICLE_LIST = "api/Cms/article_list";
    private static final String DOC_AGREEMENT = "api/Document/agreement";
    private static final String DOC_PRIVACY = "api/Document/privacy";
    private static final String FEEDBACK_ADD = "api/Feedback/add";

    /** The logged-in member, null when nobody is logged in. */
    public User mCurrentUser;

    /**
     * The context is not stored. A new instance has no user, so requests made before login carry
     * neither member_id nor key.
     */
    public PublicDataControl(Context context) {
    }

    /** Login answer: its data becomes {@link #mCurrentUser}; callers get null. */
    public abstract class LoginCallback extends HtGenericsCallback<Object> {
        /**
         * Runs the parent's check first. Only when that yields no message, which is taken as
         * success here, and the answer carried data is that data parsed into a User and kept, so
         * every later request carries its member_id and token. A failed login leaves any earlier
         * user in place. The message is returned unchanged, so the parent's error handling still
         * applies.
         */
        @Override
        public String validateReponse(Response response, int id) throws Exception {
            String msg = super.validateReponse(response, id);
            if (msg == null && validateData != null) {
                // The data is turned into text with toString and parsed by fastjson into User, so
                // its field names must map onto User's fields.
                mCurrentUser = JSON.parseObject(validateData.toString(), User.class);
            }
            return msg;
        }
    }

    /**
     * Only forgets the user locally; no request is sent. From now on params adds no identity
     * fields.
     */
    public void logout() {
        mCurrentUser = null;
    }

    // ---- requests ----

    /** The user's identity, then the pairs (name, value); a null value leaves the name out. */
    private Map<String, String> params(String... kv) {
        // A LinkedHashMap keeps insertion order, so identity fields come first. Putting a name
        // that already exists replaces its value but keeps the name's first position.
        Map<String, String> p = new LinkedHashMap<>();
        // Each identity field is added only when set, so a User with a member id but no token
        // sends just member_id.
        if (mCurrentUser != null) {
            if (mCurrentUser.memberId != null) p.put("member_id", mCurrentUser.memberId);
            if (mCurrentUser.token != null) p.put("key", mCurrentUser.token);
        }
        // kv is read two at a time as name and value, so it must hold an even count; with an odd
        // count, kv[i + 1] runs past the end on the last name. Caller pairs come after the
        // identity, so a caller's member_id or key replaces the logged-in one. Example: for user 7
        // with token t, goodsList with key "2" sends member_id=7, key=2; with key null it sends
        // member_id=7 only.
        for (int i = 0; i < kv.length; i += 2) {
            // Removing rather than skipping matters: a null value for member_id or key also strips
            // the identity field added above, not just the caller's own pair.
            if (kv[i + 1] == null) p.remove(kv[i]);
            else p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    /**
     * Shared GET route: the full URL comes from LUrlControl, the tag from the caller and the
     * fields from params, and the caller's callback receives the answer.
     */
    private void get(Object tag, String path, HtGenericsCallback<?> cb, String... kv) {
        OkHttpUtils.get().url(LUrlControl.url(path)).tag(tag).params(params(kv)).build().execute(cb);
    }

    /**
     * Same as get but as a POST form; the field rules of params apply unchanged.
     */
    private void post(Object tag, String path, HtGenericsCallback<?> cb, String... kv) {
        OkHttpUtils.post().url(LUrlControl.url(path)).tag(tag).params(params(kv)).build().execute(cb);
    }

    /** Multipart POST: each file as a part named {@code part} (a plain form when there is none). */
    private void upload(Object tag, String path, String part, List<File> files, HtGenericsCallback<?> cb, String... kv) {
        // Form fields are set first, under the same identity rules as post, and the files are then
        // appended.
        OkHttpUtils.RequestBuilder b = OkHttpUtils.post().url(LUrlControl.url(path)).tag(tag).params(params(kv));
        // Several files may share one part name, as uploadImageList and uploadCircleImg do with
        // file[], and each part keeps the file's own name.
        for (File f : files) b.addFile(part, f.getName(), f);
        b.build().execute(cb);
    }

    /**
     * Turns numbers into form text, e.g. page 3 becomes "3", score 4.5f becomes "4.5" and 5f
     * becomes "5.0". It never yields null, so pairs built with it are always sent and, under the
     * name key, always replace the token.
     */
    private static String s(Object o) {
        return String.valueOf(o);
    }

    // ---- user / account ----

    public void login(Object tag, String username, String password, LoginCallback cb) {
        // Sends username and password with client set to android. If a user is already logged in,
        // that user's identity goes along too, because params always adds it.
        post(tag, LOGIN, cb, "username", username, "password", password, "client", "android");
    }

    public void reg(Object tag, String username, String password, String email, HtGenericsCallback<User> cb) {
        // Unlike login, this uses a plain callback: the User answer is not stored and mCurrentUser
        // stays as it was, so this call does not log the new account in.
        post(tag, REGISTER, cb, "username", username, "password", password, "email", email, "client", "android");
    }

    public void sendCode(Object tag, String mobile, String type, HtGenericsCallback<String> cb) {
        // Only asks for an SMS. The mobile argument goes out under the name phone, and type is
        // sent unchanged.
        post(tag, SMS_SEND, cb, "phone", mobile, "type", type);
    }

    public void registMobile(Object tag, String mobile, String code, String type, HtGenericsCallback<String> cb) {
        // Despite its name, this only sends the captcha check for the phone. Phone and password
        // are posted to the SMS register path later by setPassword.
        post(tag, CHECK_SMS_CAPTCHA, cb, "phone", mobile, "captcha", code, "type", type);
    }

    public void setPassword(Object tag, String mobile, String password, HtGenericsCallback<String> cb) {
        // Carries no captcha, only phone and password.
        post(tag, SMS_REGISTER, cb, "phone", mobile, "password", password);
    }

    public void modifyPassword(Object tag, String mobile, String code, HtGenericsCallback<String> cb) {
        // Despite its name, this only checks the recovery captcha. The new password is sent
        // separately by resetPass.
        post(tag, FIND_PASSWORD_CHECK, cb, "phone", mobile, "captcha", code);
    }

    public void resetPass(Object tag, String mobile, String password, HtGenericsCallback<String> cb) {
        // Like setPassword, this carries only phone and password, with no captcha.
        post(tag, FIND_PASSWORD, cb, "phone", mobile, "password", password);
    }

    public void bindMobile(Object tag, String mobile, String code, HtGenericsCallback<String> cb) {
        // Phone and captcha travel together in one request here, with no separate check step
        // before it.
        post(tag, BIND_MOBILE, cb, "phone", mobile, "captcha", code);
    }

    public void updateUserInfo(Object tag, String nickName, String sex, HtGenericsCallback<Object> cb) {
        // A null nickname or sex is left out of the form rather than sent empty, so the other
        // field can be changed on its own.
        post(tag, EDIT_INFO, cb, "nickname", nickName, "sex", sex);
    }

    public void uploadImage(Object tag, File file, HtGenericsCallback<String> cb) {
        // Wraps the single file in a one-element list, so upload adds exactly one part, named
        // avatar.
        upload(tag, EDIT_AVATAR, "avatar", Collections.singletonList(file), cb);
    }

    // ---- address ----

    public void addressList(Object tag, String memberId, HtGenericsCallback<List<Address>> cb) {
        get(tag, ADDRESS_LIST, cb, "member_id", memberId);
    }

    /**
     * Only the address id is sent beside the identity fields.
     */
    public void delAddress(Object tag, String addressId, HtGenericsCallback<String> cb) {
        post(tag, ADDRESS_DEL, cb, "address_id", addressId);
    }

    public void modifyDefaultAddr(Object tag, String addressId, HtGenericsCallback<String> cb) {
        // As with delAddress, the address id is the only own field.
        post(tag, ADDRESS_SET_DEFAULT, cb, "address_id", addressId);
    }

    public void addAddress(Object tag, String trueName, String mobPhone, String areaId, String cityId, String areaInfo,
                           String address, String isDefault, HtGenericsCallback<String> cb) {
        // All fields go into one form, and a null argument drops its field, so a missing city_id
        // is simply absent from the request. isDefault is passed through as the caller's text.
        post(tag, ADDRESS_ADD, cb, "true_name", trueName, "mob_phone", mobPhone, "area_id", areaId, "city_id", cityId,
                "area_info", areaInfo, "address", address, "is_default", isDefault);
    }

    public void editAddress(Object tag, String addressId, String trueName, String mobPhone, String areaId, String cityId,
                            String areaInfo, String address, String isDefault, HtGenericsCallback<String> cb) {
        // Sends the same fields as addAddress, preceded by address_id, which picks the address to
        // change.
        post(tag, ADDRESS_EDIT, cb, "address_id", addressId, "true_name", trueName, "mob_phone", mobPhone,
                "area_id", areaId, "city_id", cityId, "area_info", areaInfo, "address", address, "is_default", isDefault);
    }

    /**
     * parentId goes out as area_id; a null parentId sends no area_id at all.
     */
    public void areaList(Object tag, String parentId, HtGenericsCallback<List<Area>> cb) {
        get(tag, AREA_LIST, cb, "area_id", parentId);
    }

    // ---- goods & search ----

    /** {@code key} is the sort key here (so the token is not sent on this path). */
    public void goodsList(Object tag, int pageSize, int page, String storeId, String keyword, String gcId, String brandId,
                          String key, String order, String areaId, String serviceId, String goodsType, String storeType,
                          String minPrice, String maxPrice, HtGenericsCallback<List<GoodsItem>> cb) {
        get(tag, GOODS_LIST, cb, "page", s(page), "pagesize", s(pageSize), "store_id", storeId, "keyword", keyword,
                "gc_id", gcId, "b_id", brandId, "key", key, "order", order, "area_id", areaId, "service_id", serviceId,
                "goods_type", goodsType, "store_type", storeType, "price_from", minPrice, "price_to", maxPrice);
    }

    /**
     * Sends only the identity fields, when a user is logged in, and no filter of its own.
     */
    public void loadFilterCondition(Object tag, HtGenericsCallback<FilterCondition> cb) {
        get(tag, SEARCH_ADV, cb);
    }

    /**
     * The memberId argument replaces the logged-in member_id. Passing null removes member_id while
     * the token, if any, is still sent.
     */
    public void goodsDetail(Object tag, String goodsId, String memberId, HtGenericsCallback<GoodsDetail> cb) {
        get(tag, GOODS_DETAIL, cb, "goods_id", goodsId, "member_id", memberId);
    }

    /**
     * Only goods_id beside the identity.
     */
    public void goodsSpec(Object tag, String goodsId, HtGenericsCallback<GoodsSpec> cb) {
        get(tag, GOODS_SPEC, cb, "goods_id", goodsId);
    }

    /**
     * The callback's type is left open, so the caller decides what the body is parsed into.
     */
    public void goodsBody(Object tag, String goodsId, HtGenericsCallback<?> cb) {
        get(tag, GOODS_BODY, cb, "goods_id", goodsId);
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void fristClassify(Object tag, HtGenericsCallback<List<ClassifyItem>> cb) {
        get(tag, CLASS_INDEX, cb);
    }

    /**
     * gcId goes out as gc_id; a null drops the field.
     */
    public void twoClassify(Object tag, String gcId, HtGenericsCallback<List<ClassifyChild>> cb) {
        get(tag, CLASS_CHILD_ALL, cb, "gc_id", gcId);
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void brandClassify(Object tag, HtGenericsCallback<List<ClassifyBrandItem>> cb) {
        get(tag, BRAND_RECOMMEND, cb);
    }

    /**
     * page comes before pageSize here, the reverse of goodsList's parameter order, yet both
     * methods send page first and then pagesize.
     */
    public void loadBrandList(Object tag, int page, int pageSize, HtGenericsCallback<List<BrandCodeInfo>> cb) {
        get(tag, BRAND_LIST, cb, "page", s(page), "pagesize", s(pageSize));
    }

    // ---- cart ----

    public void cartList(Object tag, HtGenericsCallback<Cart> cb) {
        get(tag, CART_LIST, cb);
    }

    /**
     * As in goodsDetail, memberId replaces the logged-in member_id, or removes it when null.
     */
    public void cartNum(Object tag, String memberId, HtGenericsCallback<CartNum> cb) {
        get(tag, CART_COUNT, cb, "member_id", memberId);
    }

    /**
     * quantity is text and is sent as given; nothing here checks its value.
     */
    public void addCart(Object tag, String goodsId, String quantity, HtGenericsCallback<String> cb) {
        post(tag, CART_ADD, cb, "goods_id", goodsId, "quantity", quantity);
    }

    /**
     * cartIds fills a single cart_id field, so several cart ids must already be joined into one
     * string by the caller.
     */
    public void delCart(Object tag, String cartIds, HtGenericsCallback<?> cb) {
        post(tag, CART_DEL, cb, "cart_id", cartIds);
    }

    /**
     * Changes the quantity of one cart line; the answer is typed GoodsNum.
     */
    public void modifyCartCount(Object tag, String cartId, String quantity, HtGenericsCallback<GoodsNum> cb) {
        post(tag, CART_EDIT_QUANTITY, cb, "cart_id", cartId, "quantity", quantity);
    }

    // ---- order & pay ----

    public void buyNow(Object tag, String goodsId, String quantity, HtGenericsCallback<BuyInfo> cb) {
        // First buying step for a single goods, answered with BuyInfo. submitGoodsOrder later
        // posts the same goods and quantity with an address.
        post(tag, BUY_STEP1, cb, "goods_id", goodsId, "quantity", quantity);
    }

    public void buyCart(Object tag, String cartIds, HtGenericsCallback<BuyCartInfo> cb) {
        // Cart counterpart of buyNow; submitCartsOrder later sends the same cartIds under the same
        // cart_id name.
        post(tag, BUY_STEP1_CART, cb, "cart_id", cartIds);
    }

    /**
     * Despite its name, this only reads the default-address path. memberId replaces the logged-in
     * member_id, or removes it when null.
     */
    public void publicOrder(Object tag, String memberId, HtGenericsCallback<PublicOrder> cb) {
        get(tag, DEFAULT_ADDRESS, cb, "member_id", memberId);
    }

    public void submitGoodsOrder(Object tag, String memberId, String goodsId, String quantity, String addressId,
                                 String message, HtGenericsCallback<SubmitOrderCallback> cb) {
        // The buyer's message goes out as pay_message, and a null message is dropped from the
        // form. memberId follows the same replace-or-remove rule as in publicOrder.
        post(tag, BUY_STEP2, cb, "member_id", memberId, "goods_id", goodsId, "quantity", quantity,
                "address_id", addressId, "pay_message", message);
    }

    public void submitCartsOrder(Object tag, String cartIds, String addressId, String message,
                                 HtGenericsCallback<SubmitOrderCallback> cb) {
        // There is no member_id argument here, so the logged-in member_id from params is used.
        post(tag, BUY_STEP2_CART, cb, "cart_id", cartIds, "address_id", addressId, "pay_message", message);
    }

    /**
     * page is always sent; a null stateType drops state_type from the request.
     */
    public void orderList(Object tag, int page, String stateType, HtGenericsCallback<List<OrderItem>> cb) {
        get(tag, ORDER_LIST, cb, "page", s(page), "state_type", stateType);
    }

    /**
     * Only order_id beside the identity.
     */
    public void orderDetail(Object tag, String orderId, HtGenericsCallback<OrderDetail> cb) {
        get(tag, ORDER_INFO, cb, "order_id", orderId);
    }

    /**
     * Takes no arguments beyond the identity, and reads a path under Member rather than
     * Memberorder.
     */
    public void orderNum(Object tag, HtGenericsCallback<OrderNum> cb) {
        get(tag, ORDER_COUNT, cb);
    }

    public void cancelOrder(Object tag, String orderId, HtGenericsCallback<String> cb) {
        // Posts only order_id beside the identity.
        post(tag, ORDER_CANCEL, cb, "order_id", orderId);
    }

    public void confirmOrder(Object tag, String orderId, HtGenericsCallback<String> cb) {
        // Confirming an order here means posting to the order_receive path.
        post(tag, ORDER_RECEIVE, cb, "order_id", orderId);
    }

    public void deleteOrder(Object tag, String orderId, HtGenericsCallback<String> cb) {
        // Posts only order_id beside the identity.
        post(tag, ORDER_DELETE, cb, "order_id", orderId);
    }

    /** The Alipay order string for the payment {@code paySn} (PayHelper). */
    public void payOrder(Object tag, String paySn, HtGenericsCallback<AliOrder> cb) {
        // A POST that carries only pay_sn beside the identity; the answer is typed AliOrder.
        post(tag, PAY_ALIPAY, cb, "pay_sn", paySn);
    }

    // ---- refund & complaint ----

    public void refundList(Object tag, int page, HtGenericsCallback<List<RefundList>> cb) {
        get(tag, REFUND_LIST, cb, "page", s(page));
    }

    /**
     * Although named for refunds, this reads the returns list path, not the refund list.
     */
    public void refundGoodsList(Object tag, HtGenericsCallback<List<RefundGoods>> cb) {
        get(tag, RETURN_LIST, cb);
    }

    /**
     * Only refund_id beside the identity.
     */
    public void refundDetail(Object tag, String refundId, HtGenericsCallback<RefundDetail> cb) {
        get(tag, REFUND_INFO, cb, "refund_id", refundId);
    }

    /**
     * The parameter order is type then orderId, but the request sends order_id first. Callers must
     * pass type before orderId.
     */
    public void refundInfo(Object tag, String type, String orderId, HtGenericsCallback<ReFundInfo> cb) {
        get(tag, REFUND_ALL_FORM, cb, "order_id", orderId, "type", type);
    }

    public void submitRefund(Object tag, String type, String orderId, String reason, String pics,
                             HtGenericsCallback<String> cb) {
        // pics is one string sent as refund_pic, so several pictures must be joined by the caller
        // first. uploadRefundImg sends one picture per call.
        post(tag, REFUND_ALL_POST, cb, "order_id", orderId, "type", type, "buyer_message", reason, "refund_pic", pics);
    }

    public void addDepartRefund(Object tag, String orderId, String orderGoodsId, String reasonId, String pics,
                                String refundType, String buyerMessage, HtGenericsCallback<String> cb) {
        // Posts to the returns path with one order_goods_id and a reason_id, unlike submitRefund's
        // form, which carries only order_id and type. Null arguments drop their fields.
        post(tag, RETURN_POST, cb, "order_id", orderId, "order_goods_id", orderGoodsId, "reason_id", reasonId,
                "refund_pic", pics, "refund_type", refundType, "buyer_message", buyerMessage);
    }

    public void uploadRefundImg(Object tag, File file, HtGenericsCallback<RefundImgCallback> cb) {
        // Sends one picture per call as a part named refund_pic; the answer is typed
        // RefundImgCallback.
        upload(tag, REFUND_UPLOAD_PIC, "refund_pic", Collections.singletonList(file), cb);
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void complaintList(Object tag, HtGenericsCallback<Complaint> cb) {
        get(tag, COMPLAINT_INDEX, cb);
    }

    /**
     * acId goes out as ac_id to the article list path.
     */
    public void getComplaintArticleList(Object tag, String acId, HtGenericsCallback<List<ComplaintArticleList>> cb) {
        get(tag, ARTICLE_LIST, cb, "ac_id", acId);
    }

    public void submitComplaint(Object tag, String mctId, String content, HtGenericsCallback<?> cb) {
        // mctId is sent as type_id and the text as consult_content.
        post(tag, SAVE_MALLCONSULT, cb, "type_id", mctId, "consult_content", content);
    }

    // ---- comment ----

    public void loadCommentList(Object tag, String goodsId, int type, int page, int pageSize,
                                HtGenericsCallback<List<Comment>> cb) {
        get(tag, GOODS_EVALUATE, cb, "goods_id", goodsId, "type", s(type), "page", s(page), "pagesize", s(pageSize));
    }

    /**
     * The four scores are floats passed through s, so 5f is sent as "5.0" and 4.5f as "4.5".
     * anonymous is an int sent as anony, e.g. 1 becomes "1". images is one string, and a null
     * images leaves evaluate_image out.
     */
    public void postComment(Object tag, String orderId, String recId, float goodsScore, String content, String images,
                            int anonymous, float descScore, float serviceScore, float deliveryScore,
                            HtGenericsCallback<String> cb) {
        post(tag, EVALUATE_SAVE, cb, "order_id", orderId, "rec_id", recId, "score", s(goodsScore), "comment", content,
                "evaluate_image", images, "anony", s(anonymous), "store_desccredit", s(descScore),
                "store_servicecredit", s(serviceScore), "store_deliverycredit", s(deliveryScore));
    }

    /**
     * Names the earlier comment by geval_id. A null images drops evaluate_image, as in
     * postComment.
     */
    public void postCommentAgain(Object tag, String orderId, String goodsId, String gevalId, String content,
                                 String images, HtGenericsCallback<String> cb) {
        post(tag, EVALUATE_SAVE_AGAIN, cb, "order_id", orderId, "goods_id", goodsId, "geval_id", gevalId,
                "comment", content, "evaluate_image", images);
    }

    /**
     * Reads from the again path with order_id and goods_id.
     */
    public void loadComment(Object tag, String orderId, String goodsId, HtGenericsCallback<PostedComment> cb) {
        get(tag, EVALUATE_AGAIN, cb, "order_id", orderId, "goods_id", goodsId);
    }

    public void uploadImageList(Object tag, List<File> files, HtGenericsCallback<String> cb) {
        // All files go in one request, each as a file[] part. An empty list sends a plain form
        // with just the identity.
        upload(tag, EVALUATE_UPLOAD_PICS, "file[]", files, cb);
    }

    // ---- collect & browse history ----

    public void addGoodsCollect(Object tag, String goodsId, HtGenericsCallback<String> cb) {
        post(tag, FAVORITES_ADD, cb, "goods_id", goodsId);
    }

    /**
     * The goodsId argument is sent under the name fav_id, not goods_id.
     */
    public void delGoodsCollect(Object tag, String goodsId, HtGenericsCallback<String> cb) {
        post(tag, FAVORITES_DEL, cb, "fav_id", goodsId);
    }

    /**
     * Paged by page only; there is no page size here.
     */
    public void goodsCollectList(Object tag, int page, HtGenericsCallback<List<GoodsCollectItem>> cb) {
        get(tag, FAVORITES_LIST, cb, "page", s(page));
    }

    /**
     * The answer is typed as a single StoreCollectItem, not a list as for goods.
     */
    public void storeCollectList(Object tag, int page, HtGenericsCallback<StoreCollectItem> cb) {
        get(tag, STORE_FAVORITES_LIST, cb, "page", s(page));
    }

    /**
     * Uses the same path and field as favorStore's removal branch.
     */
    public void delCollectStore(Object tag, String storeId, HtGenericsCallback<String> cb) {
        post(tag, STORE_FAVORITES_DEL, cb, "store_id", storeId);
    }

    /** Toggles: a favourite store ({@code isFavorite}) is removed, another one added. */
    public void favorStore(Object tag, String storeId, boolean isFavorite, HtGenericsCallback<String> cb) {
        // isFavorite is the state before the call: true picks the delete path and false the add
        // path. Either way the form is just store_id.
        post(tag, isFavorite ? STORE_FAVORITES_DEL : STORE_FAVORITES_ADD, cb, "store_id", storeId);
    }

    /**
     * Paged by page only, beside the identity.
     */
    public void browseRecord(Object tag, int page, HtGenericsCallback<List<BrowseRecord>> cb) {
        get(tag, BROWSE_LIST, cb, "page", s(page));
    }

    /**
     * Sends no fields of its own, only the identity.
     */
    public void clearBrowseRecord(Object tag, HtGenericsCallback<String> cb) {
        post(tag, BROWSE_CLEARALL, cb);
    }

    // ---- circle ----

    public void loadHotCircleList(Object tag, HtGenericsCallback<List<Circle>> cb) {
        get(tag, CIRCLE_HOT_LIST, cb);
    }

    /**
     * page and pageSize are always sent, through s.
     */
    public void loadAllCircle(Object tag, int page, int pageSize, HtGenericsCallback<List<Circle>> cb) {
        get(tag, CIRCLE_LIST, cb, "page", s(page), "pagesize", s(pageSize));
    }

    /**
     * Sends only the identity, so with nobody logged in the request goes out with no fields.
     */
    public void loadMyCircle(Object tag, HtGenericsCallback<List<Circle>> cb) {
        get(tag, CIRCLE_MY, cb);
    }

    /**
     * A null keyword drops the field.
     */
    public void searchCircle(Object tag, String keyword, HtGenericsCallback<List<Circle>> cb) {
        get(tag, CIRCLE_SEARCH, cb, "keyword", keyword);
    }

    /**
     * Only circle_id beside the identity.
     */
    public void loadCircleInfo(Object tag, String circleId, HtGenericsCallback<Circle> cb) {
        get(tag, CIRCLE_INFO, cb, "circle_id", circleId);
    }

    /**
     * The reason argument goes out as circle_pursuereason.
     */
    public void createCircle(Object tag, String name, String desc, String reason, HtGenericsCallback<Circle> cb) {
        post(tag, CIRCLE_CREATE, cb, "circle_name", name, "circle_desc", desc, "circle_pursuereason", reason);
    }

    public void joinCircle(Object tag, String circleId, String reason, String intro, HtGenericsCallback<String> cb) {
        // The reason argument goes out as apply_content, and intro is sent under its own name.
        post(tag, CIRCLE_APPLY_JOIN, cb, "circle_id", circleId, "apply_content", reason, "intro", intro);
    }

    public void exitCircle(Object tag, String circleId, HtGenericsCallback<String> cb) {
        // Only circle_id beside the identity.
        post(tag, CIRCLE_QUIT, cb, "circle_id", circleId);
    }

    /** {@code cover} is null when unchanged: then a plain form. */
    public void updateCircle(Object tag, String circleId, String desc, String notice, File cover,
                             HtGenericsCallback<String> cb) {
        // Always goes through upload. The explicit Collections.<File>emptyList() gives both
        // branches of the ternary the type List<File>, so either one fits upload's parameter.
        upload(tag, CIRCLE_MANAGE_EDIT, "circle_img",
                cover == null ? Collections.<File>emptyList() : Collections.singletonList(cover), cb,
                "circle_id", circleId, "circle_desc", desc, "circle_notice", notice);
    }

    /**
     * Topics of one circle, paged by page and pageSize.
     */
    public void loadTopicListOfCircle(Object tag, String circleId, int page, int pageSize,
                                      HtGenericsCallback<List<Topic>> cb) {
        get(tag, THEME_LIST, cb, "circle_id", circleId, "page", s(page), "pagesize", s(pageSize));
    }

    /**
     * type is sent unchanged; a null drops it.
     */
    public void loadTopicRankList(Object tag, String type, HtGenericsCallback<List<Topic>> cb) {
        get(tag, THEME_RANK, cb, "type", type);
    }

    /**
     * Sends both circle_id and theme_id together with the paging numbers; the answer is typed
     * TopicReplyVO.
     */
    public void loadTopicDetail(Object tag, String circleId, String themeId, int page, int pageSize,
                                HtGenericsCallback<TopicReplyVO> cb) {
        get(tag, THEME_DETAIL, cb, "circle_id", circleId, "theme_id", themeId, "page", s(page), "pagesize", s(pageSize));
    }

    public void postTopic(Object tag, String circleId, String title, String content, String affixIds,
                          HtGenericsCallback<String> cb) {
        // affixIds is one string field, and a null drops it, so a topic can be posted without
        // attachments.
        post(tag, THEME_ADD, cb, "circle_id", circleId, "theme_name", title, "theme_content", content,
                "affix_ids", affixIds);
    }

    public void uploadCircleImg(Object tag, String circleId, List<File> files, HtGenericsCallback<String> cb) {
        // circle_id is set as a form field beside the file[] parts.
        upload(tag, UPLOAD_AFFIX, "file[]", files, cb, "circle_id", circleId);
    }

    public void reply(Object tag, String circleId, String themeId, String replyId, String content,
                      HtGenericsCallback<TopicReply> cb) {
        // replyId goes out as reply_id; a null drops it from the form.
        post(tag, REPLY_ADD, cb, "circle_id", circleId, "theme_id", themeId, "reply_id", replyId,
                "reply_content", content);
    }

    // ---- store ----

    public void loadStoreInfo(Object tag, String storeId, HtGenericsCallback<StoreInfo> cb) {
        get(tag, STORE_INFO, cb, "store_id", storeId);
    }

    /**
     * Only store_id beside the identity.
     */
    public void loadStoreHome(Object tag, String storeId, HtGenericsCallback<StoreHome> cb) {
        get(tag, STORE_HOME, cb, "store_id", storeId);
    }

    /** {@code key} is the sort key here (so the token is not sent on this path). */
    public void loadGoodsOfStore(Object tag, String storeId, int page, String minPrice, String maxPrice, int key,
                                 HtGenericsCallback<List<GoodsItem>> cb) {
        get(tag, STORE_GOODS, cb, "store_id", storeId, "page", s(page), "price_from", minPrice, "price_to", maxPrice,
                "key", s(key));
    }

    /**
     * Paged by page only, beside store_id.
     */
    public void loadNewestOfStore(Object tag, String storeId, int page, HtGenericsCallback<List<GoodsItem>> cb) {
        get(tag, STORE_NEW_GOODS, cb, "store_id", storeId, "page", s(page));
    }

    /**
     * Only store_id beside the identity.
     */
    public void loadActivitiesOfStore(Object tag, String storeId, HtGenericsCallback<StoreAct> cb) {
        get(tag, STORE_PROMOTION, cb, "store_id", storeId);
    }

    /** {@code key} is the sort key here (so the token is not sent on this path). */
    public void searchStore(Object tag, String scId, String keyword, String key, String order,
                            HtGenericsCallback<List<Store>> cb) {
        get(tag, STORE_LIST, cb, "sc_id", scId, "keyword", keyword, "key", key, "order", order);
    }

    // ---- home & tea articles ----

    public void homeData(Object tag, HtGenericsCallback<List<HomeItem>> cb) {
        get(tag, INDEX, cb);
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void brand(Object tag, HtGenericsCallback<BrandData> cb) {
        get(tag, INDEX_BRAND, cb);
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void todayNews(Object tag, HtGenericsCallback<List<TodayNews>> cb) {
        get(tag, TODAY_NEWS, cb);
    }

    /**
     * The id is sent under the plain name id.
     */
    public void todayNewsDetail(Object tag, String id, HtGenericsCallback<TodayNewsDetail> cb) {
        get(tag, TODAY_NEWS_DETAIL, cb, "id", id);
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void teaNews(Object tag, HtGenericsCallback<List<TeaNews>> cb) {
        get(tag, TEA_NEWS, cb);
    }

    /**
     * articleId goes out as article_id.
     */
    public void teaNewsDetail(Object tag, String articleId, HtGenericsCallback<TeaNewsDetail> cb) {
        get(tag, ARTICLE_SHOW, cb, "article_id", articleId);
    }

    /**
     * sign is an int and is always sent, e.g. 0 becomes "0".
     */
    public void teaMarkerTitle(Object tag, int sign, HtGenericsCallback<List<TabItem>> cb) {
        get(tag, MARKET_CLASS, cb, "sign", s(sign));
    }

    /**
     * classId goes out as class_id and page through s.
     */
    public void teaMarkerList(Object tag, String classId, int page, HtGenericsCallback<List<TeaArticle>> cb) {
        get(tag, MARKET_LIST, cb, "class_id", classId, "page", s(page));
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void loadTeaLifeTitles(Object tag, HtGenericsCallback<List<TeaLifeTitle>> cb) {
        get(tag, CMS_ARTICLE_CLASS, cb);
    }

    /**
     * Same class_id and paging fields as teaMarkerList, plus pagesize, but read from the Cms
     * article list path.
     */
    public void loadTeaLifePager(Object tag, String classId, int page, int pageSize,
                                 HtGenericsCallback<List<TeaArticle>> cb) {
        get(tag, CMS_ARTICLE_LIST, cb, "class_id", classId, "page", s(page), "pagesize", s(pageSize));
    }

    /**
     * Takes no arguments beyond the identity.
     */
    public void loadSpecialMallList(Object tag, HtGenericsCallback<List<SpecialMall>> cb) {
        get(tag, SPECIAL_LIST, cb);
    }

    /**
     * specialId goes out as special_id; the answer is a goods list.
     */
    public void specialGoods(Object tag, String specialId, HtGenericsCallback<List<GoodsItem>> cb) {
        get(tag, SPECIAL, cb, "special_id", specialId);
    }

    // ---- misc ----

    public void agreement(Object tag, HtGenericsCallback<String> cb) {
        get(tag, DOC_AGREEMENT, cb);
    }

    /**
     * Takes no arguments beyond the identity; the answer is typed String.
     */
    public void privacy(Object tag, HtGenericsCallback<String> cb) {
        get(tag, DOC_PRIVACY, cb);
    }

    public void feedback(Object tag, String content, HtGenericsCallback<String> cb) {
        // content is the only own field; a null content sends just the identity.
        post(tag, FEEDBACK_ADD, cb, "content", content);
    }
}
