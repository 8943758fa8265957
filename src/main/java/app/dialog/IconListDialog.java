/*
 * Shows a full-screen transparent popup that lists DialogBean rows, each with a title and an
 * optional icon, and places the list panel next to the screen point (x, y) given to the
 * constructor. When a row is tapped and a callback is set, the callback is cast to
 * RecycleFolderListener and its activity is driven directly. Row 0 renames the listener's folder
 * and reloads the list, and row 1 asks for delete confirmation. After the window is shown, show()
 * hides the panel, waits for it to be measured, then sets its margins and height so it fits on
 * screen.
 */
package app.dialog;

import app.doclist.actions.RecycleFolderListener;
import app.scanner.util.FileUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.DialogBean;

import com.bumptech.glide.Glide;
import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

import java.util.List;

public class IconListDialog extends AlertDialog {
    public Context context;
    public ListView listView;
    public List<DialogBean> beans;
    /**
     * When set, this must be a RecycleFolderListener, because the click handler casts it to that
     * type; while it is null, a tap only dismisses.
     */
    public Callback callback = null;
    public BeanAdapter adapter;
    /**
     * Screen-pixel point that show() places the panel against.
     */
    public int anchorX, anchorY;

    public IconListDialog(Context context, List<DialogBean> list, int selectPosition, int x, int y) {
        super(context, R.style.Dialog_Fullscreen_Transparent);
        this.context = context;
        this.beans = list;
        this.anchorX = x;
        this.anchorY = y;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.bp, null));
        this.setCanceledOnTouchOutside(true);

        listView = (ListView) findViewById(com.prilaria.cam.scanner.light.R.id.v2);
        adapter = new BeanAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The id equals the row position because BeanAdapter.getItemId returns the
                    // position.
                    int index = (int) id;
                    RecycleFolderListener listener = (RecycleFolderListener) callback;
                    RecycleListActivity activity = listener.activity;
                    // Setting currentPath first makes both the rename and confirmDelete act on the
                    // listener's folder rather than on whatever the activity last pointed to.
                    activity.currentPath = listener.folderName;
                    // checkFeatureAccess runs only for index 0, and nothing is renamed when it
                    // returns false.
                    if (index == 0 && activity.checkFeatureAccess()) {
                        // The new name is built by FileUtils.uniqueName from the folder's current
                        // last path segment.
                        String name = FileUtils.uniqueName(FileUtils.getName(activity.currentPath));
                        FileUtils.rename(activity.currentPath, name);
                        // Reloading makes the activity's list show the renamed folder.
                        activity.loadItems();
                    }
                    if (index == 1) {
                        listener.activity.confirmDelete();
                    }
                }
               // Dismissal happens on every tap, including taps with no callback and rows other
               // than 0 and 1.
               dismiss();
            }
        });

        final LinearLayout layout = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        // A touch anywhere on the full-screen parent closes the popup, and returning true consumes
        // the event.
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
        // Stretching the window to the whole screen lets the panel's margins inside the parent
        // match the screen coordinates held in anchorX and anchorY.
        WindowManager.LayoutParams wh = this.getWindow().getAttributes();
        wh.width = PubDevice.width(context);
        wh.height = PubDevice.height(context);
        this.getWindow().setAttributes(wh);

        final LinearLayout layout = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
        // The panel stays invisible until it is positioned, so it never flashes at its default
        // place.
        layout.setVisibility(View.INVISIBLE);
        // The posted code runs after layout, so getHeight and getWidth return the measured size
        // instead of 0.
        layout.post(new Runnable() {
            @Override
            public void run() {
                int h = layout.getHeight();
                int w = layout.getWidth();

                int screenW = PubDevice.width(getContext());
                int screenH = PubDevice.height(getContext());

                // Place the popup above the anchor when it would run off the bottom of the screen
                int leftMargin, topMargin, max_h;
                // Example at 3x density, where 20dp is 60px: with screenH 1920, anchorY 1700 and h
                // 400, the panel overflows, so max_h = 1640 and topMargin = 1700 - 400 - 60 =
                // 1240, placing it above the anchor.
                if (anchorY + h > screenH) {
                    max_h = anchorY - PubDevice.dip2px(context, 20);
                    topMargin = anchorY - Math.min(max_h, h) - PubDevice.dip2px(context, 20);
                } else {
                    max_h = screenH - anchorY - PubDevice.dip2px(context, 20);
                    // In the downward case the panel starts 20dp above the anchor, and max_h
                    // limits it to the space below.
                    topMargin = anchorY - PubDevice.dip2px(context, 20);
                }

                if (anchorX + w > screenW) {
                    // Example: with anchorX 1000, w 300 and screenW 1080, the right edge would
                    // pass the screen, so leftMargin = 700 and the panel's right edge sits at the
                    // anchor.
                    leftMargin = anchorX - w;
                } else {
                    leftMargin = anchorX;
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // Capping the height at max_h keeps the panel on screen, and the ListView scrolls
                // any rows that no longer fit.
                lp.height = Math.min(max_h, h);
                lp.leftMargin = leftMargin;
                lp.topMargin = topMargin;
                layout.setLayoutParams(lp);

                layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads beans by position on every call, so the rows reflect the list passed to the
     * constructor.
     */
    public class BeanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.ec, null);
            }

            DialogBean bean = beans.get(position);
            ((TextView) convertView.findViewById(com.prilaria.cam.scanner.light.R.id.a5m)).setText(bean.title);

            ImageView iv = (ImageView) convertView.findViewById(com.prilaria.cam.scanner.light.R.id.s2);
            // A res of 0 means the row has no icon; INVISIBLE rather than GONE keeps the icon's
            // space, so titles stay aligned.
            iv.setVisibility(bean.res != 0 ? View.VISIBLE : View.INVISIBLE);
            Glide.with(context).load(bean.res).into(iv);

            return convertView;
        }
    }

    /**
     * Has no methods; the click handler only works with implementations that are
     * RecycleFolderListener.
     */
    public interface Callback {
    }

}
