/*
 * Shows a list of image file paths as thumbnails, preferring an edited copy that sits next to each
 * file under the same name plus _edit. The caller must assign paths before the RecyclerView
 * queries the adapter.
 */
package app.image.adapter;

import app.scanner.util.ImageDocumentUtils;
import app.util.text.TextBuilders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.cam.scanner.light.R;

import java.io.File;
import java.util.List;

public class ImagePathAdapter extends RecyclerView.Adapter {

    /**
     * Null until the caller assigns it; getItemCount throws NullPointerException while it is
     * unset.
     */
    public List<String> paths;

    public final Context context;

    public ImagePathAdapter(Context ctx) {
        context = ctx;
    }


    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int index) {

        ImagePathViewHolder viewHolder = (ImagePathViewHolder)viewholder;
        String path = paths.get(index);
        // For /x/p.jpg the bind checks whether /x/p.jpg_edit exists and loads that file if so; a
        // path already ending in _edit is used as is.
        if (!path.endsWith("_edit"))
        {
            File privatePath = new File(TextBuilders.concatTwo(path, "_edit"));
            if (privatePath.exists())
            {
                path = TextBuilders.concatTwo(path, "_edit");
            }
        }
        ImageDocumentUtils.loadImageByModified(context, path, viewHolder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        // Inflated without a parent, so the layout root's own layout_width and layout_height are
        // not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dh, null);
        ImagePathViewHolder viewHolder = new ImagePathViewHolder(view);
        return viewHolder;
    }

    /**
     * Each position gets its own view type, so holders are never reused across positions.
     */
    public int getItemViewType(int position) {
        // one view type per position
        return position;
    }


    public class ImagePathViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImagePathViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.om);
        }
    }


}
