/*
 * Fills WorkCheckActivityOld's shared fields. It reads the "img" array and "text" object from
 * openListJson, which "select_images" in MainActivity's params can replace. It adds one inflated
 * container per image name to contentLayout, wiring each WorkCheckView to an ItemClickHandler.
 * After all views are added, it calls loadCheckData.
 */
package app.doclist.actions;

import android.view.LayoutInflater;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivityOld;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScalableViewContainer;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.WorkCheckView;

import com.prilaria.cam.scanner.light.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCheckLoader implements Runnable {
    public final WorkCheckActivityOld activity;

    public WorkCheckLoader(WorkCheckActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // getJSONArray throws when "img" is missing, and the catch below then skips the views
            // and loadCheckData.
            activity.imageNames = activity.openListJson.getJSONArray("img");
            // A missing "text" key gives an empty object, so checkDataJson is never left null on
            // this path.
            activity.checkDataJson = activity.openListJson.has("text") ? activity.openListJson.getJSONObject("text") : new JSONObject();
            // When present, the selected list replaces the "img" names entirely, and its elements
            // are cast to String.
            if (MainActivity.getParams(activity).get("select_images") != null) {
                List selectImages = (List) MainActivity.getParams(activity).get("select_images");
                activity.imageNames = new JSONArray();
                for (String name : (List<String>) selectImages) {
                    activity.imageNames.put(name);
                }
            }
            for (int i = 0; i < activity.imageNames.length(); i++) {
                // These fields are overwritten on each pass, so after the loop they refer to the
                // views of the last image.
                activity.scalableContainer = (ScalableViewContainer) LayoutInflater.from(activity).inflate(R.layout.f1, null);
                activity.checkView = (WorkCheckView) activity.scalableContainer.findViewById(R.id.pd);
                activity.checkView.setOnItemClickListener(new ItemClickHandler(this));
                activity.contentLayout.addView(activity.scalableContainer);
            }
            activity.loadCheckData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener of the check views; the view reaches the activity through outer.
     */
    public static class ItemClickHandler implements WorkCheckView.OnItemClickListener {
        public final WorkCheckLoader outer;

        public ItemClickHandler(WorkCheckLoader outer) {
            this.outer = outer;
        }
    }
}
