/*
 * Shows ID photo types as tabs over a ViewPager, with one ZjzItemFragment page per type, and opens
 * a search screen over every photo of every type. onCreate wires the tab layout to the pager and
 * hands the shared typeNames list to the tab adapter. It then loads the types. Google Play builds
 * decode a bundled asset and parse it with Gson, and other builds request the types over the
 * network through TypesResponseHandler. setupPager turns the loaded types into tab names and
 * fragments and tells the tab layout to refresh. Search reads the same types field, which stays
 * null until a non-empty list is loaded.
 */
package com.module.zjz;

import androidx.fragment.app.FragmentPagerAdapter;
import app.helper.AppUtils;

import app.idphoto.ZjzTypeAdapter;
import app.idphoto.ZjzItemFragment;
import app.idphoto.TypesRefreshRunnable;
import app.idphoto.TypesResponseHandler;
import appkit.tab.flow.config.FlowTabConfig;
import appkit.tab.flow.callback.DataChangeListener;
import appkit.tab.flow.adapter.base.TabFlowAdapter;

import core.common.util.config.AppConfig;
import com.google.gson.Gson;

import app.scanner.util.SkinHelper;
import app.scanner.util.Base64Codec;
import app.statusbar.StatusBarUtil;
import app.ui.store.SettingStore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.module.zjz.bean.ZjzItemBean;
import com.module.zjz.bean.ZjzResultBean;
import com.module.zjz.bean.ZjzTypeBean;
import com.zhengsr.tablib.view.flow.TabVpFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ZjzTypesActivity extends ZjzBaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    /**
     * Tab titles, filled by setupPager. This list instance is handed to the tab adapter, so
     * appending here and then notifying updates the tabs.
     */
    public List<String> typeNames = new ArrayList<>();
    /**
     * Pages in tab order, index-aligned with typeNames. FragmentsAdapter shares this list by
     * reference.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public TabFlowAdapter tabAdapter;
    /**
     * The loaded photo types. The field stays null until a non-empty list arrives.
     */
    public ArrayList<ZjzTypeBean> types;

    public View backButton;
    public LinearLayout searchLayout ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeColor = SettingStore.getInstance(this)
                .getThemeColor();
        AppUtils.applyTheme(themeColor, this);
        setContentView(R.layout.activity_zjz_type_layout);
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(R.string.zjz_all_type);
        backButton = findViewById(R.id.btn_back);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on either side of the current one alive, so nearby tabs are not
        // rebuilt when the user swipes back.
        viewPager.setOffscreenPageLimit(3);
        TabVpFlowLayout tabFlowLayout = (TabVpFlowLayout) findViewById(R.id.tabflow);
        FlowTabConfig.Builder builder = new FlowTabConfig.Builder();
        builder.viewPager = viewPager;
        builder.textId = R.id.item_text;
        // The tab layout follows viewPager, uses item_text in each tab item for the title, and
        // starts on the first tab.
        builder.selectedIndex = 0;

        FlowTabConfig flowConfig = new FlowTabConfig(builder, null);

        tabAdapter = new ZjzTypeAdapter(this,R.layout.item_tab_v2,typeNames);
        tabFlowLayout.o000Ooo0 = tabAdapter;
        tabFlowLayout.setTabConfig(flowConfig);
        // The tab adapter's listener points into the tab layout. setupPager calls
        // notifyDataChanged through it after tabs are added, so it must be set before the types
        // arrive.
        tabAdapter.listener = tabFlowLayout.new OooO0O0_2();
        tabFlowLayout.OooO0o0(tabAdapter);

        // The loading indicator is shown here, and neither branch below hides it within this
        // method.
        showLoading();
        if (AppConfig.isGooglePlayChannel()) {
            // Play builds read the types from a bundled asset. The listed substrings are removed,
            // the rest is Base64-decoded, and the result is parsed as a ZjzResultBean. An empty
            // asset skips parsing and leaves types null.
            String typesContent = AppUtils.readAssetText(this, "text_cache/zjztypes_en");
            if (!TextUtils.isEmpty(typesContent)) {
                typesContent = typesContent.replaceAll("WF4IS","").replaceAll("NDYD","").replaceAll("I6ICLl88","");
                typesContent = new String(Base64Codec.decode(typesContent));
            }
            if (!TextUtils.isEmpty(typesContent)) {
                Gson jsonHelper = new Gson();
                ZjzResultBean latestResultBean = jsonHelper.fromJson(typesContent, ZjzResultBean.class);
                if (latestResultBean != null) {
                    List<ZjzTypeBean> typeBeen = latestResultBean.data;
                    // types is set only for a non-empty list. Otherwise the pager stays empty and
                    // search gets no data. The cast expects Gson to return an ArrayList.
                    if (typeBeen != null && typeBeen.size() > 0) {
                        types = (ArrayList<ZjzTypeBean>) latestResultBean.data;
                        // onCreate already runs on the UI thread, so runOnUiThread runs this
                        // runnable immediately instead of queueing it.
                        runOnUiThread(new TypesRefreshRunnable(ZjzTypesActivity.this));
                    }
                }
            }
        } else {
            // Other builds fetch the types over the network, and the handler is given a reference
            // to this activity.
            TypesResponseHandler handler = new TypesResponseHandler(this);
            AppUtils.requestUrl(AppConfig.pendingName, handler);
        }
    }

    /**
     * Appends to typeNames and fragments without clearing them, so each call adds a full set of
     * tabs. It also requires types to be non-null. Each fragment gets its type bean as the
     * Serializable argument "bean".
     */
    public static void setupPager(ZjzTypesActivity activity) {
        for (ZjzTypeBean typeBeen : activity.types) {
            activity.typeNames.add(typeBeen.type_name);
            int type = ZjzItemFragment.DEFAULT_TYPE;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", typeBeen);
            Fragment fragment = new ZjzItemFragment();
            fragment.setArguments(bundle);
            activity.fragments.add(fragment);
        }
        // The adapter shares activity.fragments by reference, so its page count equals the number
        // of types added.
        FragmentsAdapter fragmentStatePagerAdapter = activity.new FragmentsAdapter(activity.getSupportFragmentManager(), activity.fragments);
        activity.viewPager.setAdapter(fragmentStatePagerAdapter);
        // With a null listener, the tab strip is not told about the new titles.
        DataChangeListener listener = activity.tabAdapter.listener;
        if (listener != null) {
            listener.notifyDataChanged();
        }
    }

    /**
     * Serves the prebuilt fragments by position. FragmentPagerAdapter keeps each fragment once it
     * is added, so getItem is asked only for pages that are not yet attached.
     */
    public class FragmentsAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragmentList;

        public FragmentsAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    @Override
    public void initBar() {
        // The status bar and the navigation bar both take the skin colour "color_toolbar_top".
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getColor(this, "color_toolbar_top"));
        Window window = this.getWindow();
        window.setNavigationBarColor(SkinHelper.getColor(this, "color_toolbar_top"));
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getColor(this, "color_toolbar_top"));
        window = this.getWindow();
        window.setNavigationBarColor(SkinHelper.getColor(this, "color_toolbar_top"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.ll_search) {
            // Search gets one flat list of every photo across all types, in type order. If types
            // is still null, it gets an empty list. The list is sent as a Serializable extra under
            // the key "DATA".
            Intent intent = new Intent(mActivity, ZjzSearchActivity.class);
            ArrayList<ZjzItemBean> searchData = new ArrayList<ZjzItemBean>();
            if (types != null) {
                for (ZjzTypeBean typeBean : types) {
                    searchData.addAll(typeBean.photos);
                }
            }
            intent.putExtra("DATA", searchData);
            startActivity(intent);
        }
    }
}
