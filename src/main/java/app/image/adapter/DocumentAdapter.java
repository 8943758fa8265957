/*
 * Binds JSON document records to list rows and lets the user reorder them by dragging.
 * DragCallback calls the DragListener methods: onItemSelected enlarges the row when a drag starts,
 * onItemMoved swaps entries in the shared items list, and onItemCleared restores the size when the
 * drag ends. Each record must provide "img", "type_string", "path", "title", "count" and "date".
 * The thumbnail comes from the image file, from a cached or rendered PDF page, or from a fixed
 * icon for Word, Excel and PowerPoint types.
 */
package app.image.adapter;

import com.orhanobut.logger.Logger;

import app.doclist.actions.MergeSortDocumentItemListener;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.publicklib.PubBaseApplication;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentAdapter extends RecyclerView.Adapter implements DragListener {

    public Context           context;
    /**
     * Reordering changes this list in place, so the caller that passed it in sees the new order.
     */
    public List<JSONObject>  items;
    /**
     * Only used in onItemMoved, where a non-null value is cast to MergeSortDocumentItemListener.
     */
    public DocumentItemListener listener;

    public DocumentAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Called when a drag starts. It enlarges the dragged row by 20% so it stands out.
     */
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.2F);
        viewHolder.itemView.setScaleY(1.2F);
    }


    /**
     * Called when the drag ends. It returns the row to normal size.
     */
    public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0F);
        viewHolder.itemView.setScaleY(1.0F);
    }


    /**
     * Called once for each step of a drag. It moves one entry, not a swap of all entries in
     * between: for [A,B,C,D] from 0 to 2, remove gives [B,C,D] and insert gives [B,C,A,D].
     */
    public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Only the upper bound is checked. If either position is out of range, the list is left
        // unchanged.
        if (fromPosition < this.items.size() && toPosition < this.items.size()) {
            JSONObject fromObject = this.items.get(fromPosition);

            this.items.remove(fromPosition);
            this.items.add(toPosition, fromObject);

            this.notifyItemMoved(fromPosition, toPosition);
            if (this.listener != null) {
                // Succeeds only if the listener is a MergeSortDocumentItemListener; a listener of
                // another type makes the cast throw.
                Objects.requireNonNull((MergeSortDocumentItemListener) this.listener);
            }
        }

        // The source row's scale is reset on every move, even when the positions were out of
        // range.
        source.itemView.setScaleX(1.0F);
        source.itemView.setScaleY(1.0F);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocumentViewHolder docHolder = (DocumentViewHolder) holder;
        // The row's current adapter position is used instead of the position argument.
        int currentPos = docHolder.getAdapterPosition();
        JSONObject object = this.items.get(currentPos);

        try {
            // Prefers an edited copy stored beside the original: for "/x/p.jpg", the file
            // "/x/p.jpg_edit" is used if it exists.
            String imagePath = object.getString("img");
            if (new File(imagePath + "_edit").exists()) {
                imagePath += "_edit";
            }

            // Records with an empty "img" skip image loading and get one of the type-specific
            // thumbnails below.
            if (!object.getString("img").equals("")) {
                ImageDocumentUtils.loadImageByMd5(this.context, imagePath, docHolder.thumbView);
            }

            // PDFs without img use the cached thumbnail named after the file when it exists.
            // Otherwise they render from the PDF at path.
            if (object.getString("type_string").equals("PDF") && object.getString("img").equals("")) {
                String thumUrl = AppUtils.getThumbPath(AppUtils.getFileName(object.getString("path")));
                Logger.d("thumbpath:" + thumUrl + ", " + AppUtils.checkStringValid(thumUrl));

                if(AppUtils.checkStringValid(thumUrl)) {
                    ImageDocumentUtils.loadImageByModified(PubBaseApplication.instance, thumUrl, docHolder.thumbView);
                } else {
                    docHolder.thumbView.setImageBitmap(BitmapUtils.renderPdfThumbnail(object.getString("path"), 0));
                }
            }

            // Word, Excel and PowerPoint documents without an image show a fixed icon.
            if (object.getString("type_string").equals("DOC") && object.getString("img").equals("")) {
                docHolder.thumbView.setImageResource(R.drawable.ic_fm_word);
            }

            if (object.getString("type_string").equals("XLS") && object.getString("img").equals("")) {
                // thumbView has the id jw itself, so this lookup returns thumbView and makes it
                // visible.
                docHolder.thumbView.findViewById(com.prilaria.cam.scanner.light.R.id.jw).setVisibility(View.VISIBLE);
                docHolder.thumbView.setImageResource(R.drawable.ic_fm_excel);
            }

            if (object.getString("type_string").equals("PPT") && object.getString("img").equals("")) {
                docHolder.thumbView.setImageResource(R.drawable.ic_fm_ppt);
            }

            docHolder.titleView.setText(object.getString("title"));
            // Strips a decimal part, so a count stored as "3.0" is shown as "3".
            String count = object.getString("count");
            if (count.contains(".")) {
                count = count.substring(0, count.lastIndexOf("."));
            }

            docHolder.countView.setText(count);
            // A count of zero hides the count label.
            docHolder.countView.setVisibility(object.getInt("count") == 0 ? View.GONE : View.VISIBLE);
            docHolder.dateView.setText(object.getString("date"));
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Applies the current skin to each new row before it is bound.
        View view = LayoutInflater.from(this.context).inflate(com.prilaria.cam.scanner.light.R.layout.dv, parent, false);
        SkinHelper.applySkin(this.context, view);
        return new DocumentViewHolder(view);
    }

    /**
     * Caches the row's title, date, page-count and thumbnail views so binding does not repeat
     * findViewById lookups.
     */
    public static class DocumentViewHolder extends RecyclerView.ViewHolder {
        public final TextView  titleView;
        public final TextView  dateView;
        public final TextView  countView;
        public final ImageView thumbView;

        public DocumentViewHolder(View view) {
            super(view);

            titleView = view.findViewById(com.prilaria.cam.scanner.light.R.id.k1);
            dateView = view.findViewById(com.prilaria.cam.scanner.light.R.id.jt);
            countView = view.findViewById(com.prilaria.cam.scanner.light.R.id.js);
            thumbView = view.findViewById(com.prilaria.cam.scanner.light.R.id.jw);

            ImageView dragView = view.findViewById(com.prilaria.cam.scanner.light.R.id.ge);
        }
    }


    public interface DocumentItemListener {
    }
}
