/*
 * Shows a list of strings as a floating menu placed near a given screen point, with a marker on
 * the entry at selectedIndex. onCreate builds the list and its dismiss handlers. show widens the
 * window to the full screen, then places the list container in a post callback once its laid-out
 * size is known. Picking an entry sends its index to itemClickListener, if one is set, and closes
 * the dialog.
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

public class PopupListDialog extends AlertDialog {
    public ChoiceAdapter adapter;
    public Context context;
    public ItemSelectListener itemClickListener = null;
    public ListView listView;
    public List<String> items;
    /**
     * The row whose marker view is shown; an index outside the list marks no row.
     */
    public int selectedIndex;

    /**
     * Screen coordinates, in pixels, of the point the list opens from; show compares them against
     * the PubDevice screen size.
     */
    public int anchorX;
    public int anchorY;

    public interface ItemSelectListener {
        void onItemSelected(int i);
    }

    public class ChoiceAdapter extends BaseAdapter {
        public ChoiceAdapter() {
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView;
            if (view == null) {
                itemView = SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.eb, null);
            } else {
                itemView = view;
            }
            ((TextView) itemView.findViewById(com.prilaria.cam.scanner.light.R.id.a5m)).setText(items.get(i));
            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
            // they are marked.
            itemView.findViewById(com.prilaria.cam.scanner.light.R.id.s2).setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            return itemView;
        }
    }

    public PopupListDialog(Context context, List<String> items, int selectedIndex, int anchorX, int anchorY) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.bp, null));
        setCanceledOnTouchOutside(true);
        listView = (ListView) findViewById(com.prilaria.cam.scanner.light.R.id.v2);
        ChoiceAdapter choiceAdapter = new ChoiceAdapter();
        adapter = choiceAdapter;
        listView.setAdapter(choiceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                PopupListDialog popupListDialog = PopupListDialog.this;
                ItemSelectListener itemSelectListener = popupListDialog.itemClickListener;
                if (itemSelectListener != null) {
                    // Row ids equal positions, so this is the tapped index in items.
                    itemSelectListener.onItemSelected((int) j);
                }
                PopupListDialog.this.dismiss();
            }
        });
        final LinearLayout linearLayout = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
        new LinearLayout.LayoutParams(-2, -2);
        ((RelativeLayout) findViewById(R.id.parent)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PopupListDialog.this.dismiss();
                return true;
            }
        });
    }

    /**
     * onCreate runs during the first super.show, so the container lookup below finds the inflated
     * layout.
     */
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = PubDevice.width(context);
        attributes.height = PubDevice.height(context);
        getWindow().setAttributes(attributes);
        final LinearLayout linearLayout = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
        // The container stays hidden until the post callback has moved it, so it never appears at
        // its default place first.
        linearLayout.setVisibility(View.INVISIBLE);
        // Runs after layout, when getWidth and getHeight return the container's laid-out size.
        linearLayout.post(new Runnable() {
            public void run() {
                int height = linearLayout.getHeight();
                int width = linearLayout.getWidth();
                int screenWidth = PubDevice.width(getContext());
                int screenHeight = PubDevice.height(getContext());

                // Open above the anchor when the list does not fit below it
                int maxHeight;
                int topMargin;
                // Take 20 dp as 60 px, screenHeight 2000 and height 400. For anchorY 1800 the list
                // overflows, giving maxHeight 1740 and topMargin 1800 − 400 − 60 = 1340. For
                // anchorY 500 it fits, giving maxHeight 1440 and topMargin 440.
                if (anchorY + height > screenHeight) {
                    maxHeight = anchorY - PubDevice.dip2px(context, 20.0f);

                    topMargin = anchorY - Math.min(maxHeight, height) - PubDevice.dip2px(context, 20.0f);
                } else {
                    maxHeight = (screenHeight - anchorY) - PubDevice.dip2px(context, 20.0f);
                    topMargin = anchorY - PubDevice.dip2px(context, 20.0f);
                }
                int left = anchorX;
                // Moves the list to the left of the anchor when it would pass the right edge;
                // anchorX 900 and width 300 on a 1080 px screen give left 600.
                if (left + width > screenWidth) {
                    left -= width;
                }
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                // The height is capped to the space on the chosen side, and the list scrolls
                // within it.
                layoutParams.height = Math.min(maxHeight, height);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = topMargin;
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
