/*
 * Shows a full-screen single-choice list in which each entry of items is a row with a radio icon.
 * Tapping a row moves selectedIndex and redraws the list. The inner RadioAdapter reads items and
 * selectedIndex straight from the enclosing dialog, so those fields decide what every row shows.
 * Only the gk control hands the current index to the listener. The e_ control, a touch reaching
 * the parent layout or a touch outside close the dialog without reporting. show() sizes the
 * window, then caps the list height once the list has been measured.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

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

import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

import java.util.List;

public class DialogRadio extends AlertDialog implements View.OnClickListener{
    public Context context;
    public ListView listView;
    public List<String> items;
    /**
     * Index of the checked row. It starts as the constructor's value and gk reports it as is even
     * when no row was tapped; a value outside 0..items.size()-1 leaves every row unchecked.
     */
    public int selectedIndex;
    public RadioAdapter adapter;
    /**
     * Read only in onCreate, so it must be assigned before the dialog is first shown; null leaves
     * text_title untouched.
     */
    public String title;

    public DialogRadio(Context context, List<String> items, int selectedIndex){
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinHelper.inflateSkinned(context,com.prilaria.cam.scanner.light.R.layout.bs,null));
        setCanceledOnTouchOutside(true);

        listView = findViewById(com.prilaria.cam.scanner.light.R.id.v2);
        adapter = new RadioAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemId returns the position, so id is the tapped row's index.
                selectedIndex = (int)id;
                // Rebinds the visible rows so the previous row gets the unselected icon and the
                // tapped one the selected icon.
                adapter.notifyDataSetChanged();
            }
        });

        if (title != null){
            TextView text_title = (TextView) findViewById(R.id.text_title);
            text_title.setText(title);
        }

        RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent);
        // A touch that reaches the parent layout closes the dialog without reporting; returning
        // true consumes the event.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        findViewById(com.prilaria.cam.scanner.light.R.id.e_).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gk).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.e_) {
            this.dismiss();
        }

        if (v.getId() == com.prilaria.cam.scanner.light.R.id.gk) {
            if (listener != null){
                // Reports only the index, which the caller maps back to items; with no listener
                // set, gk just closes the dialog.
                listener.onItemSelected(selectedIndex);
            }
            this.dismiss();
        }
    }

    public void show()
    {
        super.show();

        // Sizing happens after super.show(), once the window exists, and stretches it to
        // PubDevice.width by PubDevice.height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = PubDevice.width(context);
        params.height = PubDevice.height(context);
        getWindow().setAttributes (params);

        // Kept hidden until the posted task has read the measured size and set the height, so the
        // list is not seen at its unclamped height first.
        listView.setVisibility(View.INVISIBLE);
        listView.post(new Runnable(){
            @Override
            public void run() {
                // This runs later from the view's queue, where the list has been laid out and
                // getHeight() no longer returns 0.
                int h = listView.getHeight();
                int w = listView.getWidth();
                int screenW = PubDevice.width(getContext());
                int screenH = PubDevice.height(getContext());

                int x = 0;
                int y = 0;
                int maxH;
                // x and y both start at 0, so this only tests whether the list is taller than
                // PubDevice.height. Otherwise maxH is that height less
                // PubDevice.dip2px(context,20): with 2000 and 60, maxH is 1940.
                if (y + h > screenH){
                    maxH = y - PubDevice.dip2px(context,20);
                    y = y + PubDevice.dip2px(context,20);
                }else{
                    maxH = screenH - y - PubDevice.dip2px(context,20);
                    y = y + PubDevice.dip2px(context,20);
                }

                if (x + w > screenW){
                    x = x + w - screenW;
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)listView.getLayoutParams();
                // Keeps the measured height when it fits. With maxH 1940, an 800 px list stays 800
                // and a 1950 px list drops to 1940. The cast needs the list's parent to be a
                // LinearLayout.
                layoutParams.height = Math.min(maxH, h);//限制高度
                listView.setLayoutParams(layoutParams);

                listView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Adapter over the dialog's items; each position is also the row id, which onItemClick relies
     * on.
     */
    public class RadioAdapter extends BaseAdapter {

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null){
                // Inflates only when no recycled row is offered; text and icon are rebound below
                // either way, so a reused row carries no state from its old position.
                convertView = SkinHelper.inflateSkinned(context,com.prilaria.cam.scanner.light.R.layout.c7,null);
            }
            TextView textView = convertView.findViewById(com.prilaria.cam.scanner.light.R.id.k0);
            String item = items.get(i);
            textView.setText(item);

            ImageView imageSelect = convertView.findViewById(com.prilaria.cam.scanner.light.R.id.pk);
            if (i == selectedIndex){
                imageSelect.setImageResource(R.drawable.draw_check_radio_func_selected);
            }else{
                imageSelect.setImageResource(R.drawable.draw_check_radio_func_unselected);
            }

            return convertView;
        }
    }


    /**
     * Read at click time, so it must be set before gk is tapped.
     */
    public OnSelectListener listener = null;
    public interface OnSelectListener{
        void onItemSelected(int position);
    }
}
