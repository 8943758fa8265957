/*
 * Click handler held by the home screen that starts the recycle list screen with a plain explicit
 * intent carrying no extras; the home activity is not finished, so it stays underneath.
 */
package app.doclist.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

/**
 * Opens the recycle list from the home screen.
 */
public final class HomeRecycleClickListener implements View.OnClickListener {

    public final HomeV2Activity homeActivity;

    public HomeRecycleClickListener(HomeV2Activity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClick(View v) {
        Activity homeActivity = this.homeActivity;
        homeActivity.startActivity(new Intent(homeActivity, RecycleListActivity.class));
    }
}
