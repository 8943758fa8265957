/*
 * Shows a grid or list of page images from ImageBean paths. Each bound row gets a click listener
 * and a long-click listener, and both report the row's position to the adapter's listener. If an
 * edited copy of an image exists, it is shown in place of the original.
 */
package app.image.adapter;

import app.scanner.util.ImageDocumentUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.adapter.ImageListItemClickListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;

import com.prilaria.cam.scanner.light.R;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * Each entry's path must be non-null, because binding calls endsWith on it.
     */
    public List<ImageBean> images;
    /**
     * A long click casts this to ImageListCallback. A null value turns off long-click callbacks.
     */
    public ImageItemListener listener;

    public ImageListAdapter(Context context, List<ImageBean> imageList) {
        this.context = context;
        this.images = imageList;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // The row's current adapter position is used instead of the position argument.
        int currentPos = imageHolder.getAdapterPosition();
        ImageBean imageBean = this.images.get(currentPos);

        // image thumb
        String imagePath = imageBean.path;
        // The endsWith check stops "p.jpg_edit" from becoming "p.jpg_edit_edit". For "p.jpg", the
        // file "p.jpg_edit" is used when it exists.
        if (!imagePath.endsWith("_edit") && new File(imagePath + "_edit").exists()) {
            imagePath = imagePath + "_edit";
        }
        ImageDocumentUtils.loadImageByModified(context, imagePath, imageHolder.thumbView);

        // click listener
        imageHolder.container.setOnClickListener(new ImageListItemClickListener(this, imageHolder));

        // long click listener
        imageHolder.container.setOnLongClickListener(new AdapterLongClickListener(this, imageHolder));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.du, parent, false);
        return new ImageViewHolder(view);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbView;
        public final RelativeLayout container;

        public ImageViewHolder(View view) {
            super(view);

            thumbView = view.findViewById(R.id.om);
            container = view.findViewById(R.id.a1e);
        }
    }


    public interface ImageItemListener {
    }
}
