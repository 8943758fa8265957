/*
 * Shows a pull-to-refresh list of JSON entries with name and path fields, or a single full-height
 * loading or no-data cell in their place. Callers fill items and set isLoading, and the adapter
 * reads both on every call to choose what to return. Each of the two special cells is inflated
 * once on first use and then sized after layout to fill the list height below headerPlaceholder.
 * init wires up the adapter, the divider and a refresh listener that calls refreshComplete 300 ms
 * after a pull.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scanner.util.SkinHelper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PdfListReloadListView extends ReloadListView {
    public PdfListAdapter adapter;
    /**
     * Created empty by init, so getCount and getView can read its size without a null check.
     */
    public List<JSONObject> items;
    /**
     * While true, the list shows only the loading cell, whatever items holds.
     */
    public boolean isLoading = false;
    /**
     * Inflated by getNodataCell on first use and reused after that; loadingCell below works the
     * same way.
     */
    public View nodataCell = null;
    public View loadingCell = null;

    /**
     * Posted when the cell is created so it runs once the list has been measured. A 1000 px tall
     * list with a 120 px header gives the cell 880 px.
     */
    class LoadingCellSizer implements Runnable {
        LoadingCellSizer() {
        }

        @Override
        public void run() {
            int height = PdfListReloadListView.this.getHeight();
            if (PdfListReloadListView.this.headerPlaceholder != null) {
                height -= PdfListReloadListView.this.headerPlaceholder.getHeight();
            }
            // The cell takes the full list width.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(PdfListReloadListView.this.getWidth(), height);
            PdfListReloadListView.this.loadingCell.setLayoutParams(params);
        }
    }

    class NodataCellSizer implements Runnable {
        NodataCellSizer() {
        }

        @Override
        public void run() {
            int height = PdfListReloadListView.this.getHeight();
            if (PdfListReloadListView.this.headerPlaceholder != null) {
                height -= PdfListReloadListView.this.headerPlaceholder.getHeight();
            }
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(PdfListReloadListView.this.getWidth(), height);
            PdfListReloadListView.this.nodataCell.setLayoutParams(params);
        }
    }

    public class PdfListAdapter extends BaseAdapter {
        PdfListAdapter() {
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (PdfListReloadListView.this.isLoading) {
                return -2;
            }
            if (PdfListReloadListView.this.items.size() == 0) {
                return -1;
            }
            return 1;
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the row id.
            return (long) arg0;
        }

        @Override
        public Object getItem(int idx) {
            // Returns null for the placeholder row of an empty list, which has no entry behind it.
            if (PdfListReloadListView.this.items.size() == 0) {
                return null;
            }
            return PdfListReloadListView.this.items.get(idx);
        }

        @Override
        public int getCount() {
            // An empty or loading list reports one row, so the no-data or loading cell has a slot.
            if (PdfListReloadListView.this.isLoading || PdfListReloadListView.this.items.size() == 0) {
                return 1;
            }
            return PdfListReloadListView.this.items.size();
        }

        @Override
        public View getView(int position, View v, ViewGroup arg2) {
            // Loading is checked first, so while isLoading is true the single row is the loading
            // cell, even when items exist.
            if (getItemViewType(position) == -2) {
                return PdfListReloadListView.this.getLoadingCell();
            }
            if (getItemViewType(position) == -1) {
                return PdfListReloadListView.this.getNodataCell();
            }
            // v is non-null only when ListView recycles an earlier data row, which then gets new
            // text below.
            if (v == null) {
                v = SkinHelper.inflateSkinned(PdfListReloadListView.this.getContext(), R.layout.ce, null);
            }
            JSONObject json = (JSONObject) PdfListReloadListView.this.items.get(position);
            // getString throws for a missing key; the catch prints the trace and the row is
            // returned with whatever fields were set before the failure.
            try {
                ((TextView) v.findViewById(R.id.k1)).setText(json.getString("name"));
                ((TextView) v.findViewById(R.id.jy)).setText(json.getString("path"));
                ((ImageView) v.findViewById(R.id.qb)).setVisibility(View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Hands back the same instance on every call, so at most one loading cell exists per list.
     */
    private View getLoadingCell() {
        if (this.loadingCell == null) {
            this.loadingCell = SkinHelper.inflateSkinned(getContext(), R.layout.cb, null);
            this.loadingCell.post(new LoadingCellSizer());
        }
        return this.loadingCell;
    }

    private View getNodataCell() {
        if (this.nodataCell == null) {
            this.nodataCell = SkinHelper.inflateSkinned(getContext(), R.layout.cc, null);
            this.nodataCell.post(new NodataCellSizer());
        }
        return this.nodataCell;
    }

    public PdfListReloadListView(Context context) {
        super(context);
        init();
    }

    public PdfListReloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors, so items and adapter exist before any layout pass asks for
     * rows.
     */
    public void init() {
        this.items = new ArrayList<>();
        this.adapter = new PdfListAdapter();
        setAdapter(this.adapter);
        ColorDrawable d = new ColorDrawable();
        // The divider is a 1 px line in the skin color "color_line".
        d.setColor(SkinHelper.getSkinColor(getContext(), "color_line"));
        setDivider(d);
        setDividerHeight(1);
        setScrollbarFadingEnabled(false);
        setFastScrollEnabled(true);
        setonRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Delays refreshComplete by 300 ms so the refresh header closes shortly after a
                // pull; no items are reloaded here.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        PdfListReloadListView.this.refreshComplete();
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }
}
