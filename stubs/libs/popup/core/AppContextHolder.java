// Stand-in for BasePopup's SDK holder of the application (under the name the app's code uses):
// BasePopupWindow records it when a popup is made, for popups that have no context of their own.
package popup.core;

import android.app.Application;

public class AppContextHolder {
    public static Application appContext;
}
