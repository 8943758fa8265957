/*
 * Shows one category's photo items as a vertical list. onCreateView inflates the layout, applies
 * the skin, and attaches a linear layout manager with an empty adapter. onActivityCreated, which
 * runs after it, reads the serialized type bean stored under "bean" in the arguments. It then
 * replaces the adapter with one holding that bean's photos.
 */
package app.idphoto;

import app.scanner.util.SkinHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.module.zjz.R;
import com.module.zjz.ZjzItemAdapter;
import com.module.zjz.bean.ZjzTypeBean;

/**
 * 证件照项目Fragment
 * 用于展示特定类别下的证件照列表
 */
public class ZjzItemFragment extends Fragment{

    public static final int DEFAULT_TYPE = 0;

    /**
     * 证件照项目列表适配器
     */
    public ZjzItemAdapter adapter;

    /**
     * 证件照类型数据
     */
    public ZjzTypeBean typeBean;

    /**
     * 证件照项目RecyclerView
     */
    public RecyclerView recycler;

    /**
     * Activity创建回调
     * 加载证件照数据并设置适配器
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 从Bundle中获取证件照类型数据
        typeBean = (ZjzTypeBean) getArguments().getSerializable("bean");
        if(typeBean != null){
            // 初始化适配器
            adapter = new ZjzItemAdapter(getActivity());
            // 设置数据并绑定到RecyclerView
            adapter.items = typeBean.photos;
            recycler.setAdapter(adapter);
        }
    }

    /**
     * 创建Fragment视图
     * 初始化RecyclerView和LayoutManager
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载Fragment布局
        View root = inflater.inflate(R.layout.zjz_fragment_recycle_layout, container, false);

        // 应用皮肤样式
        SkinHelper.applySkin(getContext(), root);
        // 获取RecyclerView并设置布局管理器
        recycler = (RecyclerView) root.findViewById(R.id.zjz_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(manager);
        // 初始化适配器（此处为占位，后续onActivityCreated中会更新）
        adapter = new ZjzItemAdapter(getActivity());
        // Setting an adapter here means the list has one even when no bean arrives.
        recycler.setAdapter(adapter);

        return root;
    }
}
