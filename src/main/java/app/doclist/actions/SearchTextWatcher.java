package app.doclist.actions;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索文本监听器类，负责处理搜索文本变化事件
 * <p>
 * 该类实现了TextWatcher接口，用于监听搜索框文本变化。
 * 当文本发生变化时，会根据搜索条件重新过滤列表项。
 * </p>
 */
public class SearchTextWatcher implements TextWatcher {

    /**
     * Filters activity.pdfs into activity.pdfListView on every edit and refreshes the adapter
     * after each change.
     */
    private final DocListActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public SearchTextWatcher(DocListActivity activity) {
        this.activity = activity;
    }

    /**
     * 文本变化前的回调
     * <p>
     * 空实现，不处理文本变化前的事件。
     * </p>
     *
     * @param s 文本内容
     * @param start 开始位置
     * @param count 字符数
     * @param after 变化后的字符数
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 文本变化时的回调
     * <p>
     * 空实现，不处理文本变化时的事件。
     * </p>
     *
     * @param s 文本内容
     * @param start 开始位置
     * @param before 变化前的字符数
     * @param count 变化后的字符数
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 文本变化后的回调
     * <p>
     * 在文本变化后执行列表过滤操作：
     * - 如果搜索文本为空，显示所有项
     * - 否则，根据名称过滤列表项
     * </p>
     *
     * @param s 变化后的文本内容
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // 搜索文本为空时显示所有项
        if (TextUtils.isEmpty(text)) {
            // An empty query restores allItems itself rather than a filtered list.
            activity.pdfListView.items = activity.pdfs;
            activity.pdfListView.adapter.notifyDataSetChanged();
            return;
        }
        // 根据搜索条件过滤列表项
        ArrayList<JSONObject> filteredList = new ArrayList<>();
        for (JSONObject item : activity.pdfs) {
            try {
                // An item without a "name" string is logged and left out of the results.
                String name = item.getString("name");
                // 检查名称是否包含搜索文本
                if (name.contains(text)) {
                    filteredList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 更新列表显示
        activity.pdfListView.items = filteredList;
        activity.pdfListView.adapter.notifyDataSetChanged();
    }
}
