// Stand-in for the picker fork's select callback (the class name is the one the app's code uses).
// The picker calls OooO0O0 with the chosen photos, the "original" flag, the chosen filter mode and
// the crop flag, or OooO00o on cancel; these forward to onResult/onCancel, which subclasses may
// override instead.
package OooO0o0.OooO.OooO00o.OooO00o;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class OooO00o_2 {

    public void OooO0O0(ArrayList<Photo> photos, boolean isOriginal, int filter, boolean isCrop) {
        onResult(photos, isOriginal, filter, isCrop);
    }

    public void OooO00o() {
        onCancel();
    }

    public void onResult(ArrayList<Photo> photos, boolean isOriginal, int filter, boolean isCrop) {
    }

    public void onCancel() {
    }
}
