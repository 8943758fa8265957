/*
 * Shows a full-screen popup listing plain strings and places the list panel near the screen point
 * (x, y). Tapping a row reports its position to the optional ItemSelectListener, then closes the
 * popup. A touch on the surrounding area also closes it. show() hides the panel until layout, then
 * opens it above or below the anchor depending on the screen half, centres it horizontally on the
 * anchor and keeps it within the screen width.
 */
package app.dialog;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

import java.util.List;

public class StringListDialog extends AlertDialog {
    public Context context;
    public ListView listView;
    public List<String> items;
    /**
     * Gets the tapped row's position; when it is null, taps only dismiss.
     */
    public ItemSelectListener listener = null;
    public StringAdapter adapter;
    public int anchorX, anchorY;

    public StringListDialog(Context context, List<String> list, int x, int y) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.items = list;
        this.anchorX = x;
        this.anchorY = y;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinHelper.inflateSkinned(getContext(), com.prilaria.cam.scanner.light.R.layout.br, null));
        this.setCanceledOnTouchOutside(true);

        listView = (ListView) findViewById(com.prilaria.cam.scanner.light.R.id.v2);
        adapter = new StringAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The id equals the position because StringAdapter.getItemId returns the
                    // position.
                    listener.onItemSelected((int) id);
                }
                dismiss();
            }
        });

        final LinearLayout layout = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        // A touch on the full-screen parent outside the panel dismisses the popup and consumes the
        // event.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The full-screen window makes the panel's margins line up with the screen coordinates in
        // anchorX and anchorY.
        WindowManager.LayoutParams wh = this.getWindow().getAttributes();
        wh.width = PubDevice.width(context);
        wh.height = PubDevice.height(context);
        this.getWindow().setAttributes(wh);

        final LinearLayout layout = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
        // The panel is hidden until the posted code has measured and placed it.
        layout.setVisibility(View.INVISIBLE);
        // Runs after layout, so the width and height are measured values.
        layout.post(new Runnable() {
            @Override
            public void run() {
                int h = layout.getHeight();
                int w = layout.getWidth();

                // Open above the anchor in the lower half of the screen, below it otherwise
                int max_h, topMargin, leftMargin;
                // Example at 3x density, where 40dp is 120px and 20dp is 60px: with screen height
                // 1920, anchorY 1200 lies in the lower half, so max_h = 1080, and with h 500 the
                // topMargin is 1200 - 500 - 60 = 640.
                if (anchorY > PubDevice.height(context) / 2) {
                    max_h = anchorY - PubDevice.dip2px(context, 40);
                    topMargin = anchorY - Math.min(max_h, h) - PubDevice.dip2px(context, 20);
                } else {
                    max_h = PubDevice.height(context) - anchorY - PubDevice.dip2px(context, 40);
                    // When opening downward, the panel starts 20dp below the anchor, and max_h
                    // leaves a 40dp gap to the bottom.
                    topMargin = anchorY + PubDevice.dip2px(context, 20);
                }

                // Centres the panel on anchorX, then clamps it to the range 0 to screen width
                // minus w. Example: anchorX 1000, w 400 and width 1080 give 800, which is clamped
                // to 680.
                leftMargin = anchorX - w / 2;
                if (leftMargin < 0) {
                    leftMargin = 0;
                }

                if (leftMargin > PubDevice.width(context) - w) {
                    leftMargin = PubDevice.width(context) - w;
                }

                int sW = PubDevice.width(context);
                if (leftMargin + layout.getWidth() > sW) {
                    leftMargin = anchorX - layout.getWidth() + PubDevice.dip2px(context, 20);
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // When the height is capped at max_h, the ListView scrolls the rows that do not
                // fit.
                lp.height = Math.min(max_h, h);
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                layout.setLayoutParams(lp);

                layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Serves items by position, and each row's id is its position.
     */
    public class StringAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.ea, null);
            }

            ((TextView) convertView.findViewById(com.prilaria.cam.scanner.light.R.id.a5m)).setText(items.get(position));
            return convertView;
        }
    }

    /**
     * Gets the tapped row's index into the list passed to the constructor.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
