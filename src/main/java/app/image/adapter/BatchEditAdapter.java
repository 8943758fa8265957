/*
 * Binds batch images into fixed-height cells and tracks which ones are selected. Each bind sizes
 * the cell and shows the thumbnail, either through the direct loader or through a
 * BitmapProcessThread whose result comes back via BitmapHandler. It reflects isSelect in the
 * overlay and check icon, and shows a status strip when the shared TaskTypeRegistry holds a task
 * for the image's path. Cell taps go to BatchItemSelectListener and status taps go to
 * BatchItemClickListener, while getSelectedImages reads the isSelect flags back.
 */
package app.image.adapter;

import app.scanner.util.DisplayUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.TaskTypeRegistry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.adapter.BatchItemSelectListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.BatchImageBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskTypeBean;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class BatchEditAdapter extends RecyclerView.Adapter<BatchEditAdapter.BatchViewHolder> {

    public Context context;

    public List<BatchImageBean> images;

    /**
     * Holds the registry's list object as read at construction, so tasks added to or removed from
     * that list show on the next bind.
     */
    public List<TaskTypeBean> tasks;

    /**
     * Read once in the constructor and used only for cell height.
     */
    public int screenWidth;
    /**
     * ActionCallback declares no methods; BatchItemClickListener casts this field to a concrete
     * activity listener.
     */
    public ActionCallback listener;
    public BatchEditAdapter(Context context, List<BatchImageBean> list) {
        this.context = context;
        this.images = list;
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        tasks = TaskTypeRegistry.INSTANCE.tasks;
    }

    /**
     * Returns a new list in adapter order, which is empty when nothing is selected.
     */
    public List<BatchImageBean> getSelectedImages() {
        ArrayList<BatchImageBean> list = new ArrayList<>();
        for (BatchImageBean imb : images) {
            if (imb.isSelect) {
                list.add(imb);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final BatchViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        // -1 is MATCH_PARENT. Height is half the screen width plus 50dp: a 1080 px screen at
        // density 3 gives 540 + 150 = 690 px.
        lp.width = -1;
        lp.height = screenWidth / 2 + DisplayUtils.dpToPx(context, 50.0F);
        holder.container.setLayoutParams(lp);
        holder.checkIcon.setVisibility(View.VISIBLE);

        // Reads the bean by the holder's current adapter position rather than by the position
        // argument.
        final BatchImageBean imageBean = this.images.get(holder.getAdapterPosition());

        holder.indexText.setText(imageBean.index);
        // Only an unfiltered, unrotated image is loaded directly; any other filterMode or rotation
        // starts a new thread on every bind.
        if (imageBean.filterMode == 0 && imageBean.rotate == 0) {
            ImageDocumentUtils.loadImageByModified(context, imageBean.path, holder.thumbnail);
        }else{
            ImageView imgThumb = holder.thumbnail;
            BitmapProcessThread mThread = new BitmapProcessThread(this, imageBean, new BitmapHandler(this, imgThumb));
            mThread.start();
        }
        holder.container.setOnClickListener(new BatchItemSelectListener(this, imageBean, holder));
        // Both selection views are set on every bind so that recycled cells show this bean's
        // state.
        holder.selectedOverlay.setVisibility(imageBean.isSelect ? View.VISIBLE : View.GONE);
        holder.checkIcon.setImageResource(imageBean.isSelect ? R.drawable.ic_check_radio_se : R.drawable.ic_check_radio);


        String path = imageBean.path;
        TaskTypeBean task = null;
        // Linear search in which the first task whose path equals the image path wins.
        for (TaskTypeBean task1 : tasks) {
            if (task1.path.equals(path)) {
                task = task1;
                break;
            }
        }
        holder.statusLayout.setVisibility(task == null ? View.GONE : View.VISIBLE);
        if (task != null) {
            // Type 1 shows the loading text in white; any other type shows the error text in red.
            holder.statusText.setText(context.getResources().getText(task.type == 1 ? R.string.loading : R.string.error));
            holder.statusText.setTextColor(context.getResources().getColor(task.type == 1 ? R.color.white : R.color.red));
        }
        // Set even when task is null; BatchItemClickListener ignores the tap in that case.
        holder.statusLayout.setOnClickListener(new BatchItemClickListener(this, task, imageBean));
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(com.prilaria.cam.scanner.light.R.layout.dj, parent, false);
        return new BatchViewHolder(view);
    }

    public interface ActionCallback {}

    public static class BatchViewHolder extends RecyclerView.ViewHolder {
        public final ImageView checkIcon;
        public final RelativeLayout container;
        public final LinearLayout selectedOverlay;
        public final ImageView thumbnail;
        public final TextView statusText;
        public final LinearLayout statusLayout;
        public final TextView indexText;

        public BatchViewHolder(View view) {
            super(view);
            this.indexText = view.findViewById(com.prilaria.cam.scanner.light.R.id.z5);
            this.statusText = view.findViewById(com.prilaria.cam.scanner.light.R.id.a8w);
            this.checkIcon = view.findViewById(com.prilaria.cam.scanner.light.R.id.z4);
            this.thumbnail = view.findViewById(com.prilaria.cam.scanner.light.R.id.z1);
            this.container = view.findViewById(com.prilaria.cam.scanner.light.R.id.a1e);
            this.selectedOverlay = view.findViewById(com.prilaria.cam.scanner.light.R.id.z2);
            this.statusLayout = view.findViewById(com.prilaria.cam.scanner.light.R.id.vi);
        }
    }
}
