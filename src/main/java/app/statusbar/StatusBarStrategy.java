/*
 * One way of colouring a window's status bar, chosen per device by StatusBarUtil.
 */
package app.statusbar;

import android.view.Window;

public interface StatusBarStrategy {
    void setStatusBarColor(Window window, int i);
}
