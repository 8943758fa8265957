// Stand-in for BasePopup's BasePopupHelper: the popup's placement. Field names are the ones the
// app's code uses: o000Oo0O and gravity are the popup's gravity (gravity wins when set),
// o000o0O the content's size and margins.
package razerdp.basepopup;

import android.view.ViewGroup;

public class BasePopupHelper {

    public int o000Oo0O;
    public int gravity;
    public ViewGroup.MarginLayoutParams o000o0O;

    int effectiveGravity() {
        return gravity != 0 ? gravity : o000Oo0O;
    }
}
