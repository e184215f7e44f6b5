/*
 * Drives the address screens through Robolectric and checks what they save by reading addresses
 * back through the inherited api helper. The static helpers find, click, ok and row locate views
 * by their shown text, and the other tests in this package reuse them. Every test logs in the same
 * member first. The area picker is opened through picker and walked level by level through pick,
 * which waits for each level's list to show before tapping it.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.mine.activity.AddAddressActivity;
import com.selvivia.shopping.page.mine.activity.AddressActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyGoodsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** Job 33: addresses from the Mine tab (add with the area picker, edit, set the default) and at checkout (delete, pick one). */
@Config(qualifiers = "h2000dp")
public class AddressTest extends AppTest {

    /** The shown view with the text under root, or null. */
    static TextView find(View root, String text) {
        // Searches depth-first with children in index order, so the first shown match wins. The
        // whole text must be equal, so "云南" does not match "云南普洱茶庄", and a hidden view never
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            if (find(((ViewGroup) root).getChildAt(i), text) != null) return find(((ViewGroup) root).getChildAt(i), text);
        return null;
    }

    /** Clicks the view showing the text, or the nearest clickable view (or list row) holding it. */
    static boolean click(View root, String text) {
        View v = find(root, text);
        // Climbs to the first ancestor with a click listener. It stops early at a child of a
        // RecyclerView, so a whole list row is clicked, or at the root once the parent is no
        // longer a View. It returns false when the text is not shown.
        while (v != null && !v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View)
            v = (View) v.getParent();
        return v != null && v.performClick();
    }

    /** Confirms the PopupOk shown last. */
    static void ok(Activity a) {
        // Walks the shadow window manager's views from the last one back. If none holds a tv_ok
        // that accepts the click, the index runs below zero and get throws, which fails the test.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = views.size() - 1; ; i--)
            if (views.get(i).findViewById(R.id.tv_ok) != null && views.get(i).findViewById(R.id.tv_ok).performClick()) return;
    }

    private JSONArray addresses() {
        // Any data that is not an array, including a missing field, counts as no addresses, so
        // size checks work on an empty account.
        Object data = api("api/Memberaddress/address_list").get("data");
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    private void add(String name, String isDefault) {
        // Seeds an address over the API with a fixed phone, area and street, so only the consignee
        // and the default flag vary. The checkout test expects this phone on the address it picks.
        api("api/Memberaddress/address_add", "true_name", name, "mob_phone", "13800138000", "area_id", "12", "city_id", "1201",
                "area_info", "云南 昆明市 盘龙区", "address", "北京路8号", "is_default", isDefault);
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the area picker of the add screen. */
    private View picker(AddAddressActivity add) {
        // The dialog is looked up by tag only after settle, so the fragment shown by the click can
        // be found. If no dialog is shown, getView is called on null and throws.
        add.findViewById(R.id.tv_area).performClick();
        settle();
        return ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("AddressDialogFragment")).getView();
    }

    private void pick(AddAddressActivity add, String... levels) {
        pick(picker(add), levels);
    }

    private void pick(View dialog, String... levels) {
        settle();
        for (String level : levels) {
            // Each level's list appears only after the previous tap, so the next name must be
            // found before it is clicked.
            waitUntil(() -> find(dialog, level) != null);
            click(dialog, level);
            settle();
        }
    }

    /** The address row whose consignee is the text. */
    static View row(Activity a, String text) {
        // Assumes the consignee text sits two levels below the row view. A name that is not shown
        // makes this throw.
        return (View) find(a.getWindow().getDecorView(), text).getParent().getParent();
    }

    @Test
    public void addWithThePickerSetTheDefaultAndEdit() {
        login("teafan01", "secret123");
        // The only address is seeded with is_default 0, yet its row is expected to carry 默认地址.
        add("李雷", "0");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.rl_address).performClick();
        AddressActivity list = next(main);
        waitUntil(() -> texts(list).contains("李雷"));
        assertTrue(texts(row(list, "李雷")).contains("默认地址"));

        list.findViewById(R.id.btn_add).performClick();
        AddAddressActivity add = next(list);
        type(add, R.id.cet_name, "王芳");
        type(add, R.id.cet_mobile, "13900139000");
        pick(add, "浙江", "杭州市", "西湖区");
        type(add, R.id.cet_detail_address, "文三路1号");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(add::isFinishing);
        assertEquals("添加成功", toast());
        // The new address is expected second, after the seeded one.
        JSONObject a = addresses().getJSONObject(1);
        // Each expected pair is rebuilt as key=value from the saved address, so a mismatch names
        // its field, for example area_id=11 against area_id= followed by the stored value.
        for (String kv : "true_name=王芳,mob_phone=13900139000,area_id=11,city_id=1101,area_info=浙江 杭州市 西湖区,address=文三路1号,is_default=0".split(","))
            assertEquals(kv, kv.split("=")[0] + "=" + a.getString(kv.split("=")[0]));
        waitUntil(() -> texts(list).contains("浙江 杭州市 西湖区 文三路1号"));

        // Tapping scb on the new row makes it the default. The API then lists it first, and its
        // row reads 当前默认地址.
        row(list, "王芳").findViewById(R.id.scb).performClick();
        waitUntil(() -> "修改成功".equals(toast()));
        assertEquals("王芳", addresses().getJSONObject(0).getString("true_name"));
        waitUntil(() -> texts(row(list, "王芳")).contains("当前默认地址"));

        // The edit screen opens prefilled, with its area text equal to the saved area_info, and
        // only the name changes before saving.
        row(list, "王芳").findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = next(list);
        assertEquals("浙江 杭州市 西湖区", ((TextView) edit.findViewById(R.id.tv_area)).getText().toString());
        type(edit, R.id.cet_name, "王芳芳");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", toast());
        waitUntil(() -> texts(list).contains("王芳芳"));
    }

    @Test
    public void eachInputIsChecked() {
        login("teafan01", "secret123");
        AddAddressActivity add = start(AddAddressActivity.class);
        View save = add.findViewById(R.id.btn_save);
        // The checks run in a fixed order (name, mobile, area, detail address), so each save shows
        // only the first missing field.
        save.performClick();
        assertEquals("请输入收货人姓名", toast());
        type(add, R.id.cet_name, "王芳");
        save.performClick();
        assertEquals("请输入联系人手机号码", toast());
        type(add, R.id.cet_mobile, "13900139000");
        save.performClick();
        assertEquals("请选择地区", toast());
        pick(add, "北京", "北京市", "朝阳区");
        save.performClick();
        assertEquals("请输入详细地址", toast());
        // After the last refused save, nothing may have reached the server.
        settle();
        assertEquals(0, addresses().size());
    }

    @Test
    public void theAreaPickerGoesProvinceCityCounty() {
        login("teafan01", "secret123");
        AddAddressActivity add = start(AddAddressActivity.class);
        View dialog = picker(add);
        TabLayout tabs = dialog.findViewById(R.id.tabLayout);
        // The four provinces are expected as consecutive entries, in this order, in the dialog
        // text.
        waitUntil(() -> texts(dialog).contains("浙江\n云南\n福建\n北京"));
        click(dialog, "云南");
        waitUntil(() -> texts(dialog).contains("西双版纳"));
        // A tapped province names the first tab, and a new second tab reads 请选择. Reselecting the
        // first tab allows a different province.
        assertEquals("云南 请选择", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        tabs.getTabAt(0).select();
        settle();
        click(dialog, "福建");
        waitUntil(() -> texts(dialog).contains("南平市"));
        click(dialog, "南平市");
        waitUntil(() -> tabs.getTabCount() == 3 && texts(dialog).contains("武夷山市"));
        assertEquals("福建 南平市 请选择", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        click(dialog, "武夷山市");
        settle();
        // The screen joins the three levels with two spaces, unlike the single-space area_info the
        // API stores. The dialog is gone once a county is chosen.
        assertEquals("福建  南平市  武夷山市", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
        assertEquals(null, add.getSupportFragmentManager().findFragmentByTag("AddressDialogFragment"));
    }

    @Test
    public void aNewProvinceOrCityClearsWhatWasPickedBelowIt() {
        login("teafan01", "secret123");
        AddAddressActivity add = start(AddAddressActivity.class);
        View dialog = picker(add);
        TabLayout tabs = dialog.findViewById(R.id.tabLayout);
        pick(dialog, "云南", "昆明市");
        // A third tab exists only once a city has been chosen.
        waitUntil(() -> tabs.getTabCount() == 3 && find(dialog, "盘龙区") != null);
        tabs.getTabAt(0).select();
        // Choosing a different province resets both lower tabs to 请选择.
        pick(dialog, "福建");
        waitUntil(() -> find(dialog, "南平市") != null);
        assertEquals("福建 请选择 请选择", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The third tab still offers the old city's counties. Tapping 盘龙区 there must not complete
        // the pick: after a new city is chosen, the third tab reads 请选择 and tv_area keeps its
        // placeholder.
        tabs.getTabAt(2).select();
        pick(dialog, "盘龙区");
        tabs.getTabAt(1).select();
        pick(dialog, "南平市");
        waitUntil(() -> find(dialog, "武夷山市") != null);
        assertEquals("福建 南平市 请选择", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        assertEquals("点击选择地区", text(add, R.id.tv_area));
    }

    @Test
    public void withoutAddressesTheListStopsLoadingAndOffersToAddOne() {
        login("teafan01", "secret123");
        AddressActivity list = start(AddressActivity.class);
        // The empty view is expected to show while the list itself stays shown.
        waitUntil(() -> list.findViewById(R.id.ll_no_data).isShown());
        assertTrue(list.findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void atCheckoutDeleteTheDefaultAddressAndPickAnother() {
        login("teafan01", "secret123");
        add("李雷", "1");
        add("韩梅梅", "0");
        // Checkout opens for one unit of goods 1001 and shows the default address, 李雷.
        BuyGoodsActivity buy = start(BuyGoodsActivity.class, new Intent(App.mApp, BuyGoodsActivity.class)
                .putExtra("goodsId", "1001").putExtra("num", "1"));
        waitUntil(() -> texts(buy).contains("收货人：李雷"));
        buy.findViewById(R.id.rl_address).performClick();
        AddressActivity list = next(buy);
        // The list is started with index "1". In this flow, tapping a row finishes the list and
        // fills in checkout.
        assertEquals("1", list.getIntent().getStringExtra("index"));
        waitUntil(() -> texts(list).contains("韩梅梅"));
        // Deleting asks for confirmation. After ok, the remaining address 韩梅梅 is expected on the
        // server as the default, with is_default 1.
        row(list, "李雷").findViewById(R.id.tv_delete).performClick();
        ok(list);
        waitUntil(() -> !texts(list).contains("李雷"));
        assertEquals("[韩梅梅 1]", addresses().toJavaList(JSONObject.class).stream()
                .map(a -> a.getString("true_name") + " " + a.getString("is_default")).collect(java.util.stream.Collectors.toList()).toString());

        row(list, "韩梅梅").performClick();
        assertTrue(list.isFinishing());
        // The checkout line shows the consignee and the seeded phone separated by two spaces.
        assertTrue(texts(buy).contains("收货人：韩梅梅  13800138000"));
    }
}
