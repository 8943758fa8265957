package app.statusbar;

import android.view.Window;
import android.view.WindowManager;

/**
 * Below API 23 on systems without the EMUI status bar: the window colour is used as it is.
 */
public class DefaultStatusBarStrategy implements StatusBarStrategy {
    @Override
    public void setStatusBarColor(Window window, int i) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(i);
    }
}
