/*
 * Shows a list of intents in a RecyclerView as icon-and-label tiles, each one third of the screen
 * width minus padding. The constructor copies the intent list but keeps the name and icon lists as
 * they are passed. Binding reads all three lists at the same position, so the name and icon lists
 * must be at least as long as the intent list. A click on a tile goes to an ItemClickListener
 * built from the holder and position.
 */
package app.ui.share;

import androidx.appcompat.app.AlertDialog;

import app.scanner.util.SkinHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.utils.share.ItemClickListener;

import com.me.utils.R;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter {
    public AlertDialog listener;
    public ArrayList<Intent> intents;
    public Context context;
    public ArrayList<String> names;
    public ArrayList<Drawable> icons;
    public int itemWidth;
    public ShareAdapter(Context context, ArrayList<Intent> mApps, ArrayList<String> names, ArrayList<Drawable> icons) {
        intents = new ArrayList<Intent>(mApps);
        this.context = context;
        this.names = names;
        this.icons = icons;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Converts 46dp to pixels, rounding half up; at density 3.0 on a 1080px-wide screen,
        // padding is 138 and each item is 314px wide.
        int padding = (int) (46.0f * context.getResources().getDisplayMetrics().density + 0.5f);
        // three items per row across the screen width minus 46dp of padding
        itemWidth = (width - padding)/3;
    }
    @Override
    public int getItemCount() {
        // The count comes from intents alone; names and icons are never checked against it.
        return intents.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder myViewHolder = (ViewHolder) holder;
        final ViewGroup.LayoutParams lp = myViewHolder.itemView.getLayoutParams();
        lp.width = itemWidth;
        myViewHolder.itemView.setLayoutParams(lp);
        // A null icon leaves in place whatever drawable the recycled view showed before.
        if (icons.get(position) != null) {
            myViewHolder.icon.setImageDrawable(icons.get(position));
        }
        myViewHolder.label.setVisibility(View.VISIBLE);
        myViewHolder.label.setText(names.get(position));
        myViewHolder.itemView.setOnClickListener(new ItemClickListener(myViewHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item_layout, parent, false);
        // The skin is applied once per inflated view, not again on each rebind.
        SkinHelper.applySkin(context, v);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it names a slot rather than a particular intent.
        return position;
    }

    /**
     * Looks up the label and icon views once at creation, and exposes the enclosing adapter
     * through the adapter field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public final ShareAdapter adapter = ShareAdapter.this;
        public View itemView;
        public TextView label;
        public ImageView icon;
        public ViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            label = (TextView) itemView.findViewById(R.id.appname_tv);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            RelativeLayout second = (RelativeLayout) itemView.findViewById(R.id.second);
        }
    }
}
