/*
 * Filters the search screen's items on every text change. An empty query shows the history scroll
 * view, hides the result list and reloads saved history into the history adapter; any other text
 * does the reverse. In both cases the search items whose p_name contains the text are collected
 * into a new list. That list, together with the keyword, is given to the result adapter before it
 * is notified.
 */
package app.idphoto;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.module.zjz.ZjzSearchActivity;
import com.module.zjz.bean.ZjzItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索文本监听器
 * 用于监听搜索框中文本的变化，实现实时搜索功能
 */
public class ZjzSearchTextWatcher implements TextWatcher {
    /** 关联的搜索Activity */
    public final ZjzSearchActivity activity;

    /**
     * 构造函数
     * @param activity 搜索Activity实例
     */
    public ZjzSearchTextWatcher(ZjzSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 文本变化后的回调方法
     * 实现实时搜索功能：根据输入文本过滤结果
     * @param s 变化后的Editable文本
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 获取当前输入文本
        String text = s.toString();

        // 切换视图显示：有文本时显示搜索结果，无文本时显示历史记录
        if(TextUtils.isEmpty(text)){
            activity.scrollView.setVisibility(View.VISIBLE);
            activity.searchRecycler.setVisibility(View.GONE);

            // 重新加载历史记录并更新适配器
            List<ZjzItemBean> data = PhotoExporter.getSearchHistory(activity.mActivity);
            // A null history leaves the adapter's previous items shown.
            if(data != null){
                activity.historyAdapter.items = data;
                activity.historyAdapter.notifyDataSetChanged();
            }
        }else{
            activity.scrollView.setVisibility(View.GONE);
            activity.searchRecycler.setVisibility(View.VISIBLE);
        }

        // 在搜索数据中查找包含输入文本的项目
        ArrayList<ZjzItemBean> items = new ArrayList<>();
        if(activity.searchItems != null){
            for(ZjzItemBean item:activity.searchItems){
                // contains is case-sensitive and matches an empty string, so clearing the box
                // fills the hidden result list with all items; p_name must not be null.
                if(item.p_name.contains(text)){
                    items.add(item);
                }
            }
        }

        // 更新搜索结果适配器
        activity.searchAdapter.keyword = text;
        activity.searchAdapter.items = items;
        activity.searchAdapter.notifyDataSetChanged();
    }

    /**
     * 文本变化前的回调方法
     * 此处未使用
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 文本变化中的回调方法
     * 此处未使用
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
