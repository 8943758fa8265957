/*
 * Handles taps on an image in the draggable grid. In check mode it toggles that image's selection
 * and redraws the row. If the adapter has a listener, which must be an
 * ImageListOne.ImageListListener, the selection bar is refreshed while the activity's own adapter
 * is in check mode; otherwise the tapped position is stored and a detail screen opens.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.adapter;

import app.image.adapter.DragImageAdapter;

import android.content.Intent;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;

import org.json.JSONException;

public class DragImageClickListener implements View.OnClickListener {
    public DragImageClickListener(DragImageAdapter dragImageAdapter, ImageBean imageBean, DragImageAdapter.DragImageViewHolder dragImageViewHolder) {
        this.adapter = dragImageAdapter;
        this.imageBean = imageBean;
        holder = dragImageViewHolder;

    }

    public final DragImageAdapter adapter;
    public final ImageBean imageBean;
    public final DragImageAdapter.DragImageViewHolder holder;

    @Override
    public void onClick(View v) {
        if (adapter.showCheck) {
            // XOR with true flips the selection flag.
            imageBean.isSelect = imageBean.isSelect ^ true;
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }
        DragImageAdapter.DragImageListener dragImageListener = adapter.listener;
        if (dragImageListener != null) {
            int position = holder.getAdapterPosition();
            ImageListOne.ImageListListener imageListListener = (ImageListOne.ImageListListener) dragImageListener;
            // This reads the activity's imageAdapter flag, a separate field from adapter.showCheck
            // checked above.
            if (imageListListener.activity.imageAdapter.showCheck) {
                imageListListener.activity.refreshSelectionBar();
            } else {
                // The position goes into the shared params before the next activity starts, which
                // is where it is stored for that screen.
                MainActivity.getParams(imageListListener.activity).put("open_list_current", position);
                try {
                    // Type 8 opens ImagePaperActivity and any other type opens ImageListTwo; a
                    // missing or non-integer "type" throws, the trace is printed and nothing
                    // opens.
                    if (imageListListener.activity.listJson.getInt("type") == 8) {
                        imageListListener.activity.startActivity(new Intent(imageListListener.activity, ImagePaperActivity.class));
                    } else {
                        imageListListener.activity.startActivity(new Intent(imageListListener.activity, ImageListTwo.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
