// Stand-in for TabFlowLayout's TabFlowAdapter (under the name the app's code uses): the tabs'
// items, the layout each tab is inflated from, and how a tab is bound and what a tap on it does.
// listener is the tab layout's, told when the data changes.
package appkit.tab.flow.adapter.base;

import android.view.View;

import java.util.List;

import appkit.tab.flow.callback.DataChangeListener;

public abstract class TabFlowAdapter<T> {

    public DataChangeListener listener;

    private final int layoutId;
    private final List<T> items;

    public TabFlowAdapter(int layoutId, List<T> items) {
        this.layoutId = layoutId;
        this.items = items;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract void bindView(View view, T item, int position);

    public void onItemClick(View view, T item, int position) {
    }
}
