/*
 * Shows page images as a draggable list of cards, each with an index label, a thumbnail, a check
 * mark and a status tag looked up by path in the task registry. Drag callbacks enlarge the held
 * card and restore it on release or move. When a listener is set and check mode is off, picking up
 * a card puts the host activity into selection mode and moves are ignored. Otherwise a move
 * reorders the images list in place and, with a listener, starts SaveImageListTask on the
 * activity's own adapter list. Selection state lives in each ImageBean's isSelect flag.
 */
package app.image.adapter;

import app.doclist.actions.SaveImageListTask;
import app.scanner.util.DisplayUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.TaskTypeRegistry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne.ImageListListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.adapter.DragImageClickListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskTypeBean;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class DragImageAdapter extends RecyclerView.Adapter implements DragListener {
    public Context context;
    /**
     * Measured once at construction; every card height in onBindViewHolder is derived from it.
     */
    public int screenWidth;
    /**
     * Held by reference, so moves reorder the caller's list, and selection is read straight from
     * the beans' isSelect flags.
     */
    public List<ImageBean> images;
    /**
     * Declared as the empty DragImageListener, but each use casts it to ImageListListener, so any
     * other type fails with ClassCastException at the first drag callback that reaches it.
     */
    public DragImageListener listener;
    /**
     * Check mode: shows every card's check icon and lets moves through even when a listener is
     * set.
     */
    public boolean showCheck = false;
    /**
     * The list object held by TaskTypeRegistry.INSTANCE.tasks at construction, scanned on each
     * bind for an entry with the same path.
     */
    public List<TaskTypeBean> taskTypes;
    /**
     * Makes the guide task on the first card run at most once per adapter instance.
     */
    public boolean firstItemAnimated = false;

    public DragImageAdapter(Context context, List<ImageBean> images) {
        this.context = context;
        this.images = images;
        screenWidth = DisplayUtils.getScreenWidth(context);
        taskTypes = TaskTypeRegistry.INSTANCE.tasks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.prilaria.cam.scanner.light.R.layout.dt, parent, false);
        SkinHelper.applySkin(context, view);
        return new DragImageViewHolder(view);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
        // getAdapterPosition may return -1 (NO_POSITION) if the holder is being removed, and that
        // value is passed on as is.
        if (listener != null && !showCheck) {
            ((ImageListListener) listener).activity
                    .enterSelectionMode(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // With a listener and check mode off, drags only trigger selection mode; returning here
        // also skips the scale reset below, leaving that to onItemCleared.
        if (listener != null && !showCheck) return;
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Positions at or past the end of the list leave it untouched.
        if (from < images.size() && to < images.size()) {
            // Remove-then-insert moves a single item: moving 0 to 2 on [A,B,C] gives [B,C,A],
            // matching notifyItemMoved(0, 2).
            ImageBean removed = images.get(from);
            images.remove(from);
            images.add(to, removed);
            notifyItemMoved(from, to);
            if (listener != null) {
                ImageListOne activity = ((ImageListListener) listener).activity;
                // The list that gets saved is read from the activity's imageAdapter, not from this
                // adapter's images field.
                List<ImageBean> list = activity.imageAdapter.images;
                // The loading state and isConverting are set before execute, so both are in place
                // before the background save starts.
                activity.showLoading();
                activity.isConverting = true;
                new SaveImageListTask(activity, list).execute();
            }
        }
        source.itemView.setScaleX(1.0f);
        source.itemView.setScaleY(1.0f);
    }

    /**
     * Returns a new list of the selected beans in current display order; it is empty when none are
     * selected.
     */
    public List<ImageBean> getSelectedImages() {
        List<ImageBean> selected = new ArrayList<>();
        for (ImageBean img : images) {
            if (img.isSelect) selected.add(img);
        }
        return selected;
    }

    public void setAllSelected(boolean selected) {
        for (ImageBean img : images) {
            img.isSelect = selected;
        }
        // Rebinds every card so that all check marks update together.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DragImageViewHolder itemHolder = (DragImageViewHolder) holder;
        ViewGroup.LayoutParams params = itemHolder.itemContainer.getLayoutParams();
        // -1 is MATCH_PARENT; height is half the screen width plus 50dp, e.g. a 1080px screen at
        // density 3 gives 540 + 150 = 690px.
        params.width = -1;
        params.height = screenWidth / 2 + DisplayUtils.dp2px(context, 50.0F);
        itemHolder.itemContainer.setLayoutParams(params);
        if (showCheck) {
            itemHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            itemHolder.checkIcon.setVisibility(View.GONE);
        }
        ImageBean item = images.get(itemHolder.getAdapterPosition());
        itemHolder.indexText.setText(item.index);
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(params.width, params.height);
        ImageDocumentUtils.loadImageByModified(context, item.path, itemHolder.thumbnail);
        itemHolder.itemContainer.setOnClickListener(new DragImageClickListener(this, item, itemHolder));
        // checkContainer follows this bean's isSelect, while checkIcon's visibility above follows
        // the adapter-wide showCheck.
        itemHolder.checkContainer.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
        itemHolder.checkIcon.setImageResource(item.isSelect ? R.drawable.draw_check_radio_func_selected : R.drawable.draw_check_radio_func_unselected);
        // Retrieve task type for this item, if exists
        String path = item.path;
        TaskTypeBean task = null;
        // Linear scan in which the first registry entry whose path equals the bean's path wins;
        // with no match, task stays null.
        for (TaskTypeBean t : taskTypes) {
            if (t.path.equals(path)) {
                task = t;
                break;
            }
        }
        itemHolder.tagContainer.setVisibility(task == null ? View.GONE : View.VISIBLE);
        if (task != null) {
            // Type 1 shows the loading text in white; any other type shows the error text in red.
            itemHolder.labelText.setText(context.getResources().getText(task.type == 1 ? R.string.loading : R.string.error));
            itemHolder.labelText.setTextColor(context.getResources().getColor(task.type == 1 ? R.color.white : R.color.red));
        }
        // Set on every bind, including when task is null and the tag is hidden.
        itemHolder.tagContainer.setOnClickListener(new ImageRemoveClickListener(this, task, item));
        // Only the card at position 0 triggers the guide, and only once; post queues it on the
        // view's handler, so it runs after this bind returns.
        if (itemHolder.getAdapterPosition() == 0 && !firstItemAnimated) {
            firstItemAnimated = true;
            View container = itemHolder.itemContainer;
            container.post(new GuideShowTask(this, container));
        }
    }

    /**
     * Holds the card's subviews from layout dt, looked up once per inflated view.
     */
    public static class DragImageViewHolder extends RecyclerView.ViewHolder {
        public final TextView indexText;
        public final TextView labelText;
        public final ImageView checkIcon;
        public final LinearLayout checkContainer;
        public final ImageView thumbnail;
        public final RelativeLayout itemContainer;
        public final LinearLayout tagContainer;

        public DragImageViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z5);
            labelText = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.a8w);
            checkIcon = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z4);
            thumbnail = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z1);
            itemContainer = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.a1e);
            checkContainer = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.z2);
            tagContainer = itemView.findViewById(com.prilaria.cam.scanner.light.R.id.vi);
        }
    }

    /**
     * Empty marker type; whatever is assigned must be an ImageListListener for the casts above to
     * succeed.
     */
    public interface DragImageListener {}
}
