package app.idphoto;

import appkit.tab.flow.adapter.base.TabFlowAdapter;

import android.view.View;
import android.widget.TextView;

import com.module.zjz.R;
import com.module.zjz.ZjzTypesActivity;

import java.util.List;

/**
 * 证件照类型适配器
 * 负责展示证件照分类标签列表
 */
public class ZjzTypeAdapter extends TabFlowAdapter {
    /** 关联的ZjzTypesActivity */
    public final ZjzTypesActivity activity;

    /**
     * 构造函数
     * @param activity 关联的Activity
     * @param layoutId 列表项布局ID
     * @param items 分类标签列表数据
     */
    public ZjzTypeAdapter(ZjzTypesActivity activity, int layoutId, List items) {
        super(layoutId, items);
        this.activity = activity;
    }

    /**
     * 列表项布局设置回调
     * 设置分类标签文本
     * @param view 布局视图
     * @param item 分类标签数据
     * @param position 项目位置
     */
    @Override
    public void bindView(View view, Object item, int position) {
        // Items must be Strings; any other type throws ClassCastException.
        String name = (String) item;

        // 设置分类标签文本
        TextView textView = view.findViewById(R.id.item_text);
        // A layout without item_text leaves the row unfilled instead of failing.
        if (textView != null) {
            textView.setText(name);
        }
    }

    /**
     * 列表项点击事件回调
     * 跳转到对应分类标签页
     * @param view 布局视图
     * @param item 分类标签数据
     * @param position 项目位置
     */
    @Override
    public void onItemClick(View view, Object item, int position) {
        String name = (String) item;
        // 跳转到对应标签页
        activity.viewPager.setCurrentItem(position);
    }
}
