/*
 * Shows a bottom-anchored dialog for picking a province, then a city, then a county, with one tab
 * and pager page per level. It starts with a single ProvinceFragment page. Each list page posts a
 * DataEvent through EventBus when a row is tapped, and onAreaPicked reads the area's sign to tell
 * the level. It then retitles the selected tab and either appends the next level's page or reloads
 * the existing one with the new parent id. After each event the listener, if set, gets the current
 * province, city and county.
 */
package com.selvivia.shopping.page.mine.AddressSelector;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.model.Area;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.mine.adapter.VpAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressDialogFragment extends DialogFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View otherView;
    private VpAdapter vpAdapter;
    /**
     * Pages in tab order: index 0 province, 1 city, 2 county. The adapter holds this same list, so
     * adding to it and calling notifyDataSetChanged adds a tab.
     */
    private List<BaseFragment> fragments=new ArrayList<>();

    private CityFragment cityFragment;
    private CountyFragment countyFragment;

    /**
     * Current choice per level; lower levels stay null until picked and are reset to null when a
     * higher level is picked again.
     */
    private Area province,city,county;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_address, container);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        otherView = view.findViewById(R.id.view_other);
        slideToUp(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData(){
        // Cleared first so a repeated onActivityCreated on this instance does not stack a second
        // province page.
        fragments.clear();
        BaseFragment fragment = ProvinceFragment.newInstance("0");
        fragment.tabTitle="请选择";
        fragments.add(fragment);
        vpAdapter = new VpAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(vpAdapter);
        // Binding the tabs to the pager gives one tab per page, so a tab index equals the page's
        // position in fragments.
        tabLayout.setupWithViewPager(viewPager);
        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(DataEvent event) {

    }

    /**
     * Levels are told apart by Area.sign, which the list pages set on every row they load: 1 from
     * ProvinceFragment, 3 from CountyFragment, 2 for the page at tab 1. Each branch works on the
     * selected tab, because the tapped list is on the visible page.
     */
    @Subscribe
    public void onAreaPicked(DataEvent event){
        Area data = event.area;
        if(data.sign==1){
            //刷新TAB
            province=data;
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if(tab!=null){
                tab.setText(data.areaName);
                fragments.get(tab.getPosition()).tabTitle = data.toString();
                // The tab text was just set to the area name, so this only stops when that name
                // equals the placeholder itself.
                if(!tab.getText().equals("请选择")){
                    // First province pick: there is no tab 1 yet, so a CityFragment for this
                    // province is appended and shown; fragments grows from 1 to 2 and the pager
                    // moves to position 1.
                    if(tabLayout.getTabAt(1)==null){
                        cityFragment = CityFragment.newInstance(data.areaId);
                        cityFragment.tabTitle="请选择";
                        fragments.add(cityFragment);
                        vpAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(fragments.size()-1);
                    }else {
                        city = null;
                        county = null;
                        for (int i = 1; i < fragments.size(); i++) {
                            fragments.get(i).tabTitle = "请选择";
                            tabLayout.getTabAt(i).setText("请选择");
                        }
                        cityFragment.update(data.areaId);
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        }
        if(data.sign==2){
            //刷新TAB
            city=data;
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if(tab!=null){
                tab.setText(data.areaName);
                fragments.get(tab.getPosition()).tabTitle = data.toString();
                if(!tab.getText().equals("请选择")){
                    // Same pattern one level down. The first city pick appends a CountyFragment at
                    // position 2; a later pick clears only the county choice and tab 2, then
                    // reloads that page.
                    if(tabLayout.getTabAt(2)==null){
                        countyFragment = CountyFragment.newInstance(data.areaId);
                        countyFragment.tabTitle="请选择";
                        fragments.add(countyFragment);
                        vpAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(fragments.size()-1);
                    }else {
                        county = null;
                        fragments.get(2).tabTitle = "请选择";
                        tabLayout.getTabAt(2).setText("请选择");
                        //切换到下个界面
                        viewPager.setCurrentItem(2);
                        countyFragment.update(data.areaId);
                    }
                }
            }
        }
        // County is the last level, so only the title changes and no page is added or switched.
        if(data.sign==3){
            //刷新TAB
            county=data;
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if(tab!=null){
                tab.setText(data.areaName);
                fragments.get(tab.getPosition()).tabTitle = data.toString();
            }
        }
        // Runs for a pick at any level, so the listener sees partial selections, e.g. (province,
        // null, null) right after the first province pick.
        if(listener!=null){
            listener.OnData(province,city,county);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run more than once while the dialog lives, and EventBus rejects registering
        // the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume. This pins it to the bottom edge at full screen
        // width and swaps its default background for a transparent one.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity= Gravity.BOTTOM;
        attributes.width=WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void slideToUp(View view) {
        // Y starts one full view height below (1.0 of its own size) and ends at 0, so the view
        // slides up into place while X stays put.
        Animation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(400);
        // Fill-after keeps the view at its end position once the 400 ms run ends.
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface OnAddressDataListener{
        void OnData(Area p,Area c,Area a);
    }

    private OnAddressDataListener listener;

    public void setOnAddressDataListener(OnAddressDataListener listener) {
        this.listener = listener;
    }
}
