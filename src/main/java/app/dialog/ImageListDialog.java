/*
 * Shows one image entry, given as a JSON object, in a full-screen dialog. A header shows the
 * picture and its details above a list of nine actions. The constructor fixes the action labels,
 * onCreate fills the header from the JSON and wires up the list, and show resizes the window
 * afterwards. Choosing an action passes its index to itemClickListener, if one is set, and closes
 * the dialog; touching the root layout also closes it. The entry's "path" is used to look up a
 * stored password, both to label the lock action and to show the lock icon.
 */
package app.dialog;

import app.helper.AppUtils;

import app.scanner.util.BitmapUtils;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageListDialog extends AlertDialog {
    public ActionAdapter adapter;
    public Context context;
    /**
     * Left null until the caller sets it; while it is null, a click only dismisses the dialog.
     */
    public ItemClickListener itemClickListener = null;
    public ListView listView;
    /**
     * onCreate reads the keys "img", "title", "count", "date", "type_string", "path" and a "tag"
     * array from this object.
     */
    public JSONObject itemData;
    public String[] menuItems;

    public interface ItemClickListener {
        void onItemSelected(int position);
    }

    /**
     * Shows menuItems in order, one title per row, and reuses convertView when the list offers
     * one.
     */
    public class ActionAdapter extends BaseAdapter {
        public ActionAdapter() {
        }

        public int getCount() {
            return menuItems.length;
        }

        public Object getItem(int position) {
            return menuItems[position];
        }

        /**
         * The row id equals the position, so the (int) id passed to the listener in onCreate is
         * the menu index.
         */
        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (convertView == null) {
                itemView = SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.c_, null);
            } else {
                itemView = convertView;
            }
            ((TextView) itemView.findViewById(R.id.text_title)).setText(menuItems[position]);
            return itemView;
        }
    }

    public ImageListDialog(Context context, JSONObject itemData) {
        super(context, R.style.Dialog_Fullscreen);
        boolean locked;
        this.context = context;
        this.itemData = itemData;
        try {
            // A non-empty stored password for the entry's path marks the entry as locked; if
            // "path" is missing, the JSON error leaves it unlocked.
            locked = true ^ AppUtils.getPassword(this.context, itemData.getString("path")).equals("");
        } catch (JSONException e) {
            e.printStackTrace();
            locked = false;
        }
        // This order fixes the indices the listener receives: 0 share, 1 save, 2 lock or unlock, 3
        // tag, 4 print, 5 rename, 6 move, 7 copy and 8 remove.
        menuItems = new String[]{this.context.getString(R.string.image_list_share), this.context.getString(R.string.text_save_photo), this.context.getString(locked ? R.string.str_unlock : R.string.text_lock), this.context.getString(R.string.text_add_tag), this.context.getString(R.string.text_print), this.context.getString(R.string.text_rename), this.context.getString(R.string.text_move), this.context.getString(R.string.text_copy), this.context.getString(R.string.btn_remove)};
    }

    public void onCreate(Bundle savedInstanceState) {
        String imagePath;
        super.onCreate(savedInstanceState);
        setContentView(SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.bk, null));
        setCanceledOnTouchOutside(true);
        listView = (ListView) findViewById(com.prilaria.cam.scanner.light.R.id.v2);
        ActionAdapter actionAdapter = new ActionAdapter();
        adapter = actionAdapter;
        listView.setAdapter(actionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemClickListener itemClickListener = ImageListDialog.this.itemClickListener;
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected((int) id);
                }
                dismiss();
            }
        });
        // A missing key throws and skips the rest of the header, but the touch listener below is
        // still installed because it sits after the catch.
        try {
            JSONObject data = itemData;
            View header = findViewById(com.prilaria.cam.scanner.light.R.id.jx);
            SkinHelper.applySkin(getContext(), header);
            String img = data.getString("img");
            // Prefer the edited copy of the image when it exists
            File file = new File(img + "_edit");
            if (file.exists()) {
                imagePath = img + "_edit";
            } else {
                imagePath = img;
            }
            ((ImageView) header.findViewById(com.prilaria.cam.scanner.light.R.id.jw)).setImageBitmap(BitmapUtils.decodeSampledBitmap(imagePath, 400));
            ((TextView) header.findViewById(com.prilaria.cam.scanner.light.R.id.k1)).setText(data.getString("title"));
            ((TextView) header.findViewById(com.prilaria.cam.scanner.light.R.id.js)).setText(data.getString("count"));
            ((TextView) header.findViewById(com.prilaria.cam.scanner.light.R.id.jt)).setText(data.getString("date"));
            ((TextView) header.findViewById(com.prilaria.cam.scanner.light.R.id.k2)).setText(data.getString("type_string"));
            header.findViewById(com.prilaria.cam.scanner.light.R.id.ge).setVisibility(View.GONE);
            header.findViewById(com.prilaria.cam.scanner.light.R.id.p2).setVisibility(View.GONE);
            // Joins the tag strings with single spaces and no leading space; for ["a", "b"] the
            // loop gives "a" and then "a b".
            String tags = "";
            for (int i = 0; i < data.getJSONArray("tag").length(); i++) {
                StringBuilder builder = new StringBuilder().append(tags);
                String separator;
                if (tags.equals("")) {
                    separator = "";
                } else {
                    separator = " ";
                }
                tags = builder.append(separator).append(data.getJSONArray("tag").getString(i)).toString();
            }
            // 8 is View.GONE and 0 is View.VISIBLE. The tag label and tag text are hidden when the
            // joined string is empty, and the lock icon stays hidden unless a password is stored.
            int lockVisibility = 8;
            header.findViewById(com.prilaria.cam.scanner.light.R.id.jv).setVisibility((tags.equals("") ? 8 : 0));
            header.findViewById(com.prilaria.cam.scanner.light.R.id.jz).setVisibility((tags.equals("") ? 8 : 0));
            ((TextView) header.findViewById(com.prilaria.cam.scanner.light.R.id.jz)).setText(tags);
            String password = AppUtils.getPassword(getContext(), data.getString("path"));
            View lockIcon = header.findViewById(com.prilaria.cam.scanner.light.R.id.p0);
            if (!password.equals("")) {
                lockVisibility = 0;
            }
            lockIcon.setVisibility(lockVisibility);
            header.findViewById(com.prilaria.cam.scanner.light.R.id.ju).setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((RelativeLayout) findViewById(R.id.parent)).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    /**
     * Sizing runs after super.show because the attributes apply to the window once it is shown.
     * The width is the full screen and the height is the screen less 30 dp: at three pixels per
     * dp, a 2000 px screen gives 2000 − 90 = 1910 px.
     */
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = PubDevice.width(getContext());
        attributes.height = PubDevice.height(getContext()) - PubDevice.dip2px(getContext(), 30.0f);
        getWindow().setAttributes(attributes);
    }
}
