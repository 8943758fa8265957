/*
 * Routes a tap on a home feature card by the card's stored index rather than its list position.
 * Indexes 0 to 2 log an analytics event and open the camera in a different mode. Index 3 opens the
 * type list screen without logging an event.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.HomeV3Bean;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.net.api.Analytics;

import android.content.Intent;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV3Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.module.zjz.ZjzTypesActivity;

public class HomeItemClickListener implements OnItemClickListener {

    private final HomeV3Activity activity;

    public HomeItemClickListener(HomeV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int index = ((HomeV3Bean) activity.funcAdapter.getData().get(position)).index;
        // Any other index is ignored, so a new card needs its own case here.
        switch (index) {
            case 0:
                Analytics.onEvent("HOME_Custom_normal");
                // Index 0 uses mode 2, index 1 uses mode 3 and index 2 uses mode 1, each with a
                // second argument of 0.
                activity.openCamera(2, 0);
                break;
            case 1:
                Analytics.onEvent("HOME_Custom_zjz");
                activity.openCamera(3, 0);
                break;
            case 2:
                Analytics.onEvent("HOME_Custom_txt");
                activity.openCamera(1, 0);
                break;
            case 3:
                activity.startActivity(new Intent(activity, ZjzTypesActivity.class));
                break;
        }
    }

}
