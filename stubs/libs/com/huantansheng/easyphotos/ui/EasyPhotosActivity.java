// Stand-in for EasyPhotos' album screen: a grid of the device's images (from the MediaStore) to
// pick up to the asked count (a sideways drag across the grid selects the photos it crosses), with
// the fork's filter and auto-crop choices. Done hands the picked photos, each with a readable file
// path, to the select callback; back or cancel calls its cancel.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.AlbumModel;
import com.huantansheng.easyphotos.models.album.entity.FilterBean;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.widget.PhotoRecyclerView;
import com.prilaria.cam.scanner.light.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import OooO0o0.OooO.OooO00o.OooO00o.OooO00o_2;
import common.photos.album.ui.TouchDispatcher;

/**
 * Shows a single grid of every image, newest first; the library's screen also offers an album list
 * for switching folders, a camera cell, video and GIF items, and a full-size preview, none of
 * which exist here.
 */
public class EasyPhotosActivity extends Activity {

    private static final String EXTRA_COUNT = "easyphotos.count";
    private static final String EXTRA_ORIGINAL = "easyphotos.original";
    private static final int COLUMNS = 3;

    private static OooO00o_2 pendingCallback;

    public RecyclerView rvPhotos;
    public final List<Photo> photoList = new ArrayList<>();
    public PhotosAdapter photosAdapter;
    public float touchDownX;
    public float touchDownY;
    public int slidingType;
    public boolean isSliding;
    public boolean slideSelectState;
    public final List<Integer> slidedPositions = new ArrayList<>();

    private final ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private OooO00o_2 callback;
    private int maxCount;
    private boolean original;
    private TextView countView;
    private Spinner filterSpinner;
    private CheckBox cropBox;

    /** Opens the picker; the callback hears the result once (kept across a re-created screen). */
    public static void start(Activity activity, int count, boolean original, OooO00o_2 callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, EasyPhotosActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_ORIGINAL, original);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_COUNT, 1));
        original = getIntent().getBooleanExtra(EXTRA_ORIGINAL, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> cancel());
        countView = new TextView(this);
        countView.setGravity(Gravity.CENTER);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> done());
        topBar.addView(cancel);
        topBar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(done);
        root.addView(topBar);

        PhotoRecyclerView photoGrid = new PhotoRecyclerView(this);
        photoGrid.setOnDispatchTouchListener(new TouchDispatcher(this));
        rvPhotos = photoGrid;
        rvPhotos.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        photosAdapter = new PhotosAdapter();
        rvPhotos.setAdapter(photosAdapter);
        root.addView(rvPhotos, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        filterSpinner = new Spinner(this);
        ArrayAdapter<FilterBean> filters = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, FilterBean.getData(this));
        filters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filters);
        cropBox = new CheckBox(this);
        cropBox.setText(R.string.image_clip_auto);
        cropBox.setChecked(true);
        bottomBar.addView(filterSpinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(cropBox);
        root.addView(bottomBar);

        setContentView(root);
        updateCount();

        AlbumModel.getInstance().query(this, () -> {
            photoList.clear();
            for (Photo photo : AlbumModel.getInstance().getPhotos()) {
                photo.selected = false;
                photoList.add(photo);
            }
            photosAdapter.notifyDataSetChanged();
        });
    }

    private void updateCount() {
        countView.setText(selectedPhotos.size() + "/" + maxCount);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && callback != null) {
            OooO00o_2 target = callback;
            callback = null;
            pendingCallback = null;
            target.OooO00o();
        }
    }

    private void cancel() {
        OooO00o_2 target = callback;
        callback = null;
        pendingCallback = null;
        if (target != null) {
            target.OooO00o();
        }
        finish();
    }

    private void done() {
        if (selectedPhotos.isEmpty()) {
            return;
        }
        final OooO00o_2 target = callback;
        callback = null;
        pendingCallback = null;
        final ArrayList<Photo> result = new ArrayList<>(selectedPhotos);
        final int filter = filterSpinner.getSelectedItemPosition() < 0 ? 0 : filterSpinner.getSelectedItemPosition();
        final boolean crop = cropBox.isChecked();
        final Context appContext = getApplicationContext();
        new Thread(() -> {
            for (Photo photo : result) {
                ensureReadablePath(appContext, photo);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (target != null) {
                    target.OooO0O0(result, original, filter, crop);
                }
                finish();
            });
        }, "album-done").start();
    }

    /** Copies a photo that has no readable file (e.g. scoped storage) into the cache folder. */
    private static void ensureReadablePath(Context context, Photo photo) {
        if (photo.path != null && new File(photo.path).canRead()) {
            return;
        }
        if (photo.uri == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "easyphotos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String name = photo.name != null ? new File(photo.name).getName()
                : photo.uri.getLastPathSegment() + ".jpg";
        File out = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(photo.uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            photo.path = out.getPath();
        } catch (IOException | RuntimeException e) {
            // The photo keeps its original path.
        }
    }

    public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView badge;

            Holder(FrameLayout cell, ImageView image, TextView badge) {
                super(cell);
                this.image = image;
                this.badge = badge;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            cell.setPadding(2, 2, 2, 2);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(parent.getContext());
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(0xFFFFFFFF);
            badge.setBackgroundColor(0xCC1E88E5);
            int size = (int) (24 * parent.getResources().getDisplayMetrics().density);
            cell.addView(badge, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            return new Holder(cell, image, badge);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final Photo photo = photoList.get(position);
            holder.itemView.setTag(position);
            // Loads thumbnails with Glide directly, while the library draws them through the image
            // engine that the app hands to it.
            Glide.with(holder.image).load(photo.uri != null ? photo.uri : photo.path).into(holder.image);
            int order = selectedPhotos.indexOf(photo);
            holder.badge.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            holder.badge.setText(String.valueOf(order + 1));
            holder.itemView.setOnClickListener(v -> toggleSelected(photo, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return photoList.size();
        }

        /** Selects or unselects a photo; with a single pick, a new choice replaces the old one. */
        public void toggleSelected(Photo photo, int position) {
            if (photo.selected) {
                photo.selected = false;
                selectedPhotos.remove(photo);
            } else {
                if (selectedPhotos.size() >= maxCount) {
                    if (maxCount != 1) {
                        // At the limit the tap is silently ignored, while the library instead
                        // tells the user how many photos may be picked at most.
                        return;
                    }
                    selectedPhotos.get(0).selected = false;
                    selectedPhotos.clear();
                }
                photo.selected = true;
                selectedPhotos.add(photo);
            }
            notifyDataSetChanged();
            updateCount();
        }
    }
}
