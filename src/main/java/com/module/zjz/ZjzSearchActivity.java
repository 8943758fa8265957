/*
 * Search screen for ID photo specs, built from a full item list passed in as the "DATA" extra. Hot
 * search tags come from an asset JSON, and the saved search history comes from PhotoExporter; both
 * are shown as wrapping flexbox rows. Typing is handled by ZjzSearchTextWatcher, which is built on
 * this activity and so can reach its public list, adapters and views.
 */
package com.module.zjz;

import app.helper.AppUtils;

import com.google.gson.Gson;

import app.idphoto.PhotoExporter;
import app.idphoto.ZjzSearchTextWatcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.module.zjz.bean.ZjzDataBean;
import com.module.zjz.bean.ZjzItemBean;

import java.util.ArrayList;
import java.util.List;

public class ZjzSearchActivity extends ZjzBaseActivity {
    public static final int DEFAULT_PAY_RESULT = 0;
    public RecyclerView historyRecycler, hotRecycler, searchRecycler;
    public EditText searchInput;
    public TextView cancelView;
    public NestedScrollView scrollView;
    /**
     * An unchecked cast of the intent extra; it is null when the extra is missing.
     */
    public ArrayList<ZjzItemBean> searchItems;
    public ZjzHotHistoryAdapter historyAdapter;
    public ZjzSearchAdapter searchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjz_search);
        historyRecycler = findViewById(R.id.rec_history);
        hotRecycler = findViewById(R.id.rec_hot);
        searchRecycler = findViewById(R.id.rec_search);
        scrollView = findViewById(R.id.ns);
        searchInput = findViewById(R.id.et_search);
        cancelView = findViewById(R.id.tv_cancel);
        searchItems = (ArrayList<ZjzItemBean>) getIntent().getSerializableExtra("DATA");

        // When the input has text, the first tap only clears it and a second tap goes back.
        cancelView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(searchInput.getText())) {
                onBackPressed();
            } else {
                //点击后，先将输入框内容清空
                searchInput.getText().clear();
            }
        });

        searchInput.addTextChangedListener(new ZjzSearchTextWatcher(this));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        searchRecycler.setAdapter(searchAdapter = new ZjzSearchAdapter(mActivity));

        String hotText = AppUtils.readAssetText(this, "zjz_hot_search.json");
        Gson jsonHelper = new Gson();
        ZjzDataBean zjzDataBean = jsonHelper.fromJson(hotText, ZjzDataBean.class);

        ZjzHotHistoryAdapter hotAdapter = new ZjzHotHistoryAdapter(this);
        // Items are set before the adapter is attached, so no change notice is needed here.
        hotAdapter.items = zjzDataBean.data;
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // 0 is FlexDirection.ROW, so tags fill left to right and wrap.
        layoutManager.setFlexDirection(0);
        hotRecycler.setLayoutManager(layoutManager);
        hotRecycler.setAdapter(hotAdapter);

        historyAdapter = new ZjzHotHistoryAdapter(this);
        FlexboxLayoutManager history = new FlexboxLayoutManager(this);
        history.setFlexDirection(0);
        historyRecycler.setLayoutManager(history);
        historyRecycler.setAdapter(historyAdapter);
        // A null history leaves the adapter empty. A non-null history is set after the adapter is
        // attached, so notifyDataSetChanged is needed to show it.
        List<ZjzItemBean> searchHistory = PhotoExporter.getSearchHistory(mActivity);
        if (searchHistory != null) {
            historyAdapter.items = searchHistory;
            historyAdapter.notifyDataSetChanged();
        }
    }
}
