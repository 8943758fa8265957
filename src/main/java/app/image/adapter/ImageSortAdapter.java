/*
 * Shows images as a draggable list of cards with an index label, a thumbnail and a check mark, so
 * they can be reordered. Drag callbacks enlarge the held card and restore it on release or after a
 * move, and every in-range move reorders the images list in place. A thumbnail is reloaded only
 * when the path stored in the image view's tag differs from the bean's path, so rebinding the same
 * item skips the reload.
 */
package app.image.adapter;

import app.scanner.util.DisplayUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageOrderActivity.OrderChangeListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.adapter.SortItemNoOpListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yalantis.ucrop.R;

import java.util.List;
import java.util.Objects;

/**
 * 图片排序适配器,拖动排序
 *
 */
public class ImageSortAdapter extends RecyclerView.Adapter implements DragListener {
    public Context context;
    /**
     * Measured once in the constructor; each card is a third of it tall.
     */
    public int screenWidth;
    /**
     * Held by reference, so moves reorder the very list the caller passed in.
     */
    public List<ImageBean> images;
    /**
     * Declared as the empty SortListener, yet cast to OrderChangeListener on each move, so only
     * that type may be assigned.
     */
    public SortListener sortListener;

    public ImageSortAdapter(Context context, List<ImageBean> tempList) {
        this.context = context;
        this.images = tempList;
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.prilaria.cam.scanner.light.R.layout.dt, parent, false);
        SkinHelper.applySkin(context, view);
        return new SortImageViewHolder(view);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Positions at or past the end leave the list unchanged; e.g. on [A,B,C,D], moving 3 to 1
        // removes D and reinserts it at 1, giving [A,D,B,C].
        if (from < images.size() && to < images.size()) {
            ImageBean removed = images.get(from);
            images.remove(from);
            images.add(to, removed);
            notifyItemMoved(from, to);
            if (sortListener != null) {
                OrderChangeListener listener = (OrderChangeListener) sortListener;
                Objects.requireNonNull(listener);
            }
        }
        source.itemView.setScaleX(1.0f);
        source.itemView.setScaleY(1.0f);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortImageViewHolder itemHolder = (SortImageViewHolder) holder;
        ViewGroup.LayoutParams params = itemHolder.itemContainer.getLayoutParams();
        // MATCH_PARENT width; height is a third of the screen width, so a 1080px screen gives
        // 360px cards.
        params.width = -1;
        params.height = screenWidth / 3;
        itemHolder.itemContainer.setLayoutParams(params);
        ImageBean item = images.get(itemHolder.getAdapterPosition());
        itemHolder.indexText.setText(item.index);
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(params.width, params.height);
        // The path is kept in the view tag: a recycled holder still showing the same path skips
        // the reload, while a different or missing tag triggers one.
        Object tag = itemHolder.thumbnail.getTag();
        if (tag == null || !tag.equals(item.path)) {
            itemHolder.thumbnail.setTag(item.path);
            ImageDocumentUtils.loadImageByModified(context, item.path, itemHolder.thumbnail);
        }
        itemHolder.itemContainer.setOnClickListener(new SortItemNoOpListener(this));
        // Check visuals come only from the bean's isSelect; this adapter has no adapter-wide check
        // mode.
        itemHolder.checkContainer.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
        itemHolder.checkIcon.setImageResource(item.isSelect ? R.drawable.ic_check_radio_se : R.drawable.ic_check_radio);
    }

    /**
     * Binds the same dt layout as DragImageAdapter's cards but reads only the index, check,
     * thumbnail and container views.
     */
    public static class SortImageViewHolder extends RecyclerView.ViewHolder {
        public final TextView indexText;
        public final ImageView checkIcon;
        public final LinearLayout checkContainer;
        public final ImageView thumbnail;
        public final RelativeLayout itemContainer;

        public SortImageViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z5);
            checkIcon = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z4);
            thumbnail = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z1);
            itemContainer = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.a1e);
            checkContainer = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z2);
        }
    }

    /**
     * Empty marker type; the listener assigned must also be an OrderChangeListener.
     */
    public interface SortListener {}
}
