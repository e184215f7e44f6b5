package com.selvivia.shopping.page.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvivia.shopping.AppTest;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Base of the order and after-sales tests: orders put in a state as the buyer, the payment platform and the seller would. */
public abstract class OrderJobTest extends AppTest {

    /**
     * Holds the picked image files and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null until the first order() call in a test. JUnit makes a new instance for every test, so
     * each test logs in once.
     */
    private String addressId;

    /** Reaching the end while the backend is away keeps the list; once it is back, the next pull-up loads the 11th row. */
    protected void loadMoreFailsThenLoadsOn(RecyclerView rv, Runnable toTheEnd) {
        // Nothing is expected to answer on port 1, so every request fails while this base URL is
        // set.
        LUrlControl.setBaseUrl("http://localhost:1/");
        toTheEnd.run();
        settle();
        assertTrue(rv.isShown());
        LUrlControl.setBaseUrl(server.baseUrl());
        // Scrolling up a little first makes the long scroll reach the end afresh; a scroll at an
        // end already reached may not ask again.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        // The first page holds 10 rows, so a successful load-more gives 11.
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
    }

    /** A new order of one goods in the given state ("0", "10" … "40"); the first call logs a buyer in. */
    protected String order(String goodsId, String state) {
        // The first call logs in and adds a default address; later calls reuse its id.
        if (addressId == null) {
            login("buyer01", "secret123");
            api("api/Memberaddress/address_add", "true_name", "李明", "mob_phone", "13900139000", "area_id", "110101",
                    "city_id", "1101", "area_info", "浙江 杭州市 西湖区", "address", "文一路2号", "is_default", "1");
            addressId = api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        }
        JSONObject bought = api("api/Memberbuy/buy_step2", "goods_id", goodsId, "quantity", "1", "address_id", addressId);
        // The backend message is the assertion text, so a failed buy shows why.
        assertEquals(bought.getString("message"), "200", bought.getString("code"));
        String paySn = bought.getJSONObject("data").getString("pay_sn");
        // The first order the list returns is taken as the one just bought.
        String id = api("api/Memberorder/order_list").getJSONArray("data").getJSONObject(0).getString("order_id");
        // The states are compared as strings: "0" < "10" < "20" < "30" < "40". Each state
        // therefore also runs the steps of the states below it (except "0", which only cancels);
        // for example, "30" pays and then ships. Only these five values are meant.
        if (state.equals("0")) api("api/Memberorder/order_cancel", "order_id", id);
        // Pays as the payment platform would, by notifying TRADE_SUCCESS for the order's pay_sn.
        if (state.compareTo("20") >= 0) api("api/Payment/notify", "trade_status", "TRADE_SUCCESS", "out_trade_no", paySn);
        if (state.compareTo("30") >= 0) server.shipOrder(id);
        if (state.equals("40")) api("api/Memberorder/order_receive", "order_id", id);
        return id;
    }

    /** The order as the backend holds it now (null once deleted). */
    protected JSONObject info(String orderId) {
        return api("api/Memberorder/order_info", "order_id", orderId).getJSONObject("data");
    }

    /** The view of this id in the newest popup window that shows one, or null. */
    protected static View inPopup(int id) {
        // The last window is the newest, so it is searched first. Hidden views are skipped, so an
        // older popup still holding the id does not count.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /**
     * A shown popup must hold the id; if none does, this throws NullPointerException.
     */
    protected static void clickInPopup(int id) {
        inPopup(id).performClick();
    }

    /** The row of the list whose texts hold this text. */
    /** Answers the picture picker the activity opened with new image files. */
    protected void pick(Activity activity, String... names) throws IOException {
        // Each file gets some bytes, so the image is not empty. LocalMedia takes the same path for
        // each of its three paths.
        List<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File f = tmp.newFile(name);
            Files.write(f.toPath(), ("image " + name).getBytes());
            media.add(new LocalMedia(f.getPath(), f.getPath(), f.getPath()));
        }
        // The activity must already have started the picker for a result. Taking that request is
        // what lets the result be delivered back to it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
    }
}
