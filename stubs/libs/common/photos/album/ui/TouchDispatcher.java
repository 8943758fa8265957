// Stand-in part of the EasyPhotos fork (under the name the app's code uses): the album screen's
// touch listener on its PhotoRecyclerView, through which the list reaches the screen's photos and
// selection for slide-selecting.
package common.photos.album.ui;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.huantansheng.easyphotos.ui.widget.PhotoRecyclerView;

public class TouchDispatcher implements PhotoRecyclerView.OnDispatchTouchListener {
    public final EasyPhotosActivity activity;

    public TouchDispatcher(EasyPhotosActivity activity) {
        this.activity = activity;
    }
}
