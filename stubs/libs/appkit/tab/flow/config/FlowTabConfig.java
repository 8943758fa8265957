// Stand-in for TabFlowLayout's TabConfig (under the name the app's code uses): the ViewPager the
// tabs follow, the id of the text view in each tab, and the tab selected first, as set on its
// Builder. The second constructor argument is unused (the app passes null).
package appkit.tab.flow.config;

import androidx.viewpager.widget.ViewPager;

public class FlowTabConfig {

    public static class Builder {
        public ViewPager viewPager;
        public int textId;
        public int selectedIndex;
    }

    public final ViewPager viewPager;
    public final int textId;
    public final int selectedIndex;

    public FlowTabConfig(Builder builder, Object unused) {
        this.viewPager = builder.viewPager;
        this.textId = builder.textId;
        this.selectedIndex = builder.selectedIndex;
    }
}
