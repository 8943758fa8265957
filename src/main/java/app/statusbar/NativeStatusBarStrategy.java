package app.statusbar;

import android.view.Window;
import android.view.WindowManager;

/**
 * API 23 and above: the window paints the status bar itself in the given colour.
 */
public class NativeStatusBarStrategy implements StatusBarStrategy {
    @Override
    public void setStatusBarColor(Window window, int i) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(i);
    }
}
