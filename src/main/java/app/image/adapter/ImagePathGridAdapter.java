/*
 * Shows image file paths as grid thumbnails, loading an edited copy named path plus _edit when one
 * exists on disk. The paths field must be set before the RecyclerView asks for the item count.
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

public class ImagePathGridAdapter extends RecyclerView.Adapter {

    /**
     * Unset until the caller assigns it; getItemCount throws NullPointerException while it is
     * null.
     */
    public List<String> paths;

    public Context context;

    public ImagePathGridAdapter(Context ctx) {
        context = ctx;
    }


    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int index) {

        ImagePathGridViewHolder viewHolder = (ImagePathGridViewHolder)viewholder;
        String path = paths.get(index);
        // Paths already ending in _edit are loaded directly; for others, e.g. /x/p.jpg,
        // /x/p.jpg_edit is used instead if that file exists.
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
        // With a null root, the layout_width and layout_height declared on layout dg's root view
        // are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dg, null);
        ImagePathGridViewHolder viewHolder = new ImagePathGridViewHolder(view);
        return viewHolder;
    }

    /**
     * A distinct view type per position keeps each holder bound to one position, so none is
     * recycled for another item.
     */
    public int getItemViewType(int position) {
        // one view type per position
        return position;
    }


    public class ImagePathGridViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImagePathGridViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.om);
        }
    }


}
