/*
 * Opens the tapped image's detail screen. It stores the adapter position under "open_list_current"
 * in MainActivity's params, then starts ImagePaperActivity when the list JSON has type 8 and
 * ImageListTwo otherwise. It does nothing when the adapter has no listener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.adapter;

import app.image.adapter.ImageListAdapter;

import android.content.Intent;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

import org.json.JSONException;

public class ImageListItemClickListener implements View.OnClickListener {
    public ImageListItemClickListener(ImageListAdapter imageListAdapter, ImageListAdapter.ImageViewHolder imageViewHolder) {
        this.adapter = imageListAdapter;
        holder = imageViewHolder;

    }

    public final ImageListAdapter adapter;
    public final ImageListAdapter.ImageViewHolder holder;


    @Override
    public void onClick(View v) {
        ImageListAdapter.ImageItemListener imageItemListener = adapter.listener;
        if (imageItemListener != null) {
            int position = holder.getAdapterPosition();
            // The listener must be an ImageListOne.ImageListCallback, because its activity field
            // provides the list JSON and context.
            ImageListOne.ImageListCallback imageListCallback = (ImageListOne.ImageListCallback) imageItemListener;
            MainActivity.getParams(imageListCallback.activity).put("open_list_current", position);
            try {
                // If "type" is missing or not an integer, JSONException is caught, the trace is
                // printed and no screen opens.
                if (imageListCallback.activity.listJson.getInt("type") == 8) {
                    imageListCallback.activity.startActivity(new Intent(imageListCallback.activity, ImagePaperActivity.class));
                } else {
                    imageListCallback.activity.startActivity(new Intent(imageListCallback.activity, ImageListTwo.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
