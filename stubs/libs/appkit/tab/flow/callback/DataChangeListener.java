// Stand-in for TabFlowLayout's adapter data listener (under the name the app's code uses): the tab
// layout rebuilds its tabs when told the adapter's data changed.
package appkit.tab.flow.callback;

public interface DataChangeListener {
    void notifyDataChanged();
}
