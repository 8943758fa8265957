/*
 * Static helpers for the status bar: colour, icon contrast, translucency and content insets. The
 * class initialiser picks one StatusBarStrategy for the device. setStatusBarColor hands the
 * colouring to that strategy, then sets icon contrast through setLightMode. initWindow,
 * setTranslucentStatus and setFitsSystemWindows change the same window flags and content child, so
 * the last call wins.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class StatusBarUtil {
    /**
     * Set once when the class loads and shared by every call.
     */
    public static StatusBarStrategy strategy;

    static {
        // API 23 and later use NativeStatusBarStrategy. Older devices use StatusBarViewStrategy
        // when build.prop holds the checked key, and DefaultStatusBarStrategy otherwise, including
        // when the file is absent or cannot be read.
        if (Build.VERSION.SDK_INT >= 23) {
            strategy = new NativeStatusBarStrategy();
        } else {
            // Below API 23 the strategy depends on a property in the system build.prop
            File file = new File(Environment.getRootDirectory(), "build.prop");
            boolean isEmui;
            if (file.exists()) {
                Properties properties = new Properties();
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    properties.load(fileInputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                isEmui = properties.containsKey("ro.build.hw_emui_api_level");
            } else {
                isEmui = false;
            }
            if (isEmui) {
                strategy = new StatusBarViewStrategy();
            } else {
                strategy = new DefaultStatusBarStrategy();
            }
        }
    }

    /**
     * 67108864 is the translucent-status window flag and 16908290 the content view id. Turning
     * translucency on lets content draw under the bar and clears fitsSystemWindows on the
     * content's first child; turning it off only clears the flag.
     */
    public static void setTranslucentStatus(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(67108864);
            View contentChild = ((ViewGroup) window.findViewById(16908290)).getChildAt(0);
            if (contentChild != null) {
                contentChild.setFitsSystemWindows(false);
                return;
            }
            return;
        }
        window.clearFlags(67108864);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Weighted brightness of the colour; above the threshold it counts as light
        boolean isLight = (((Color.red(color) * 38) + ((Color.green(color) * 75) + (Color.blue(color) * 15))) >> 7) > 225;
        Window window = activity.getWindow();
        // Nothing is changed while the window is fullscreen
        if ((window.getAttributes().flags & 1024) <= 0) {
            strategy.setStatusBarColor(window, color);
            setLightMode(window, isLight);
        }
    }

    /**
     * Light mode draws the status bar icons dark, for a light bar colour.
     */
    public static void setLightMode(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Lets the window paint the status bar background, so setStatusBarColor shows.
     */
    public static void initWindow(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Sets fitsSystemWindows on the content's first child, which keeps it clear of the bars when
     * true.
     */
    public static void setFitsSystemWindows(Window window, boolean fits) {
        View contentChild = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        if (contentChild != null) {
            contentChild.setFitsSystemWindows(fits);
        }
    }

    public static void resetContentMargin(Window window) {
        // Reads the content view's parent. If that parent has a second child, its top margin is
        // set to zero; layout params that are not margin params are left as they are.
        ViewGroup decorParent = (ViewGroup) window.findViewById(16908290).getParent();
        if (decorParent.getChildCount() > 1) {
            View child = decorParent.getChildAt(1);
            if (child != null) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                    child.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
