/*
 * Builds a list of share targets off the main thread and then shows them in a dialog grid. The
 * caller runs the task with the MIME type as its first argument. doInBackground queries the
 * activities that handle a send intent of that type and builds one explicit intent for each.
 * Labels that match the recent-shares list, in order, go to the selected lists, and the rest go to
 * the app lists. If no resolved package looks like Bluetooth, a Bluetooth intent is added when
 * that package is installed. onPostExecute then runs showShareDialog, which puts the selected
 * entries first and the other apps after them in a three-column grid.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.utils.share;

import androidx.appcompat.app.AlertDialog;

import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.SkinHelper;
import app.ui.share.ShareAdapter;

import com.me.utils.R;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShareTask extends AsyncTask<String, Integer, Void> {

    public Activity activity;
    public String subject;
    public String text;
    public ArrayList<Uri> uris;

    public ArrayList<Intent> appIntents = new ArrayList<Intent>();
    public ArrayList<String> appLabels = new ArrayList<String>();
    public ArrayList<Drawable> appIcons = new ArrayList<Drawable>();

    public ArrayList<Intent> selectedIntents = new ArrayList<>();
    public ArrayList<Drawable> selectedIcons = new ArrayList<Drawable>();
    public ArrayList<String> selectedLabels = new ArrayList<String>();
    /**
     * Index of the next recent label to look for. Recent labels are matched only in stored order,
     * so a label found out of sequence is treated like any other app.
     */
    public int recentMatchCount = 0;
    public List<String> recentShares;

    /**
     * A single URI, or no URI at all (plain text), uses SEND. Two or more URIs use SEND_MULTIPLE,
     * and attachContent then puts them as a parcelable list.
     */
    public final String resolveShareAction() {
        if (uris == null) {
            return "android.intent.action.SEND";
        }
        if (uris.size() == 1) {
            return "android.intent.action.SEND";
        } else {
            return "android.intent.action.SEND_MULTIPLE";
        }
    }

    /**
     * Streams take priority over text. The type is forced to text/plain only when there are no
     * URIs and the text is not empty. If both are empty, no content extra is added.
     */
    public final void attachContent(Intent sendIntent) {
        try {
            if (uris != null && uris.size() > 0) {
                if (uris.size() == 1) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                } else {
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
            } else if (!TextUtils.isEmpty(this.text)) {

                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, this.text);
                if (!TextUtils.isEmpty(this.subject)) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ShareTask(Activity act,String subject, String text) {
        this.activity = act;
        this.subject = subject;
        this.text = text;
        this.recentShares = BitmapUtils.getRecentShares(activity);
    }

    public ShareTask(Activity act, ArrayList<Uri> uris) {
        this.activity = act;
        this.uris = uris;
        this.recentShares = BitmapUtils.getRecentShares(activity);
    }
    public AlertDialog dialog = null;


    /**
     * Must run on the main thread after doInBackground has filled the lists, because it inflates
     * views and shows the dialog.
     */
    public final void showShareDialog(Context context) {


        View popDialog_view = SkinHelper.inflateSkinned(context, R.layout.dialog_share_layout, null);



        popDialog_view.findViewById(R.id.btn_cancle)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }


                    }

                });

        RecyclerView reOcrLanguage = popDialog_view.findViewById(R.id.recycleview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

        reOcrLanguage.setLayoutManager(gridLayoutManager);

        // With one or two recent shares, the last one widens to fill the three-column row. With
        // one entry, position 0 spans 3. With two entries, position 1 spans 2, so positions 0 and
        // 1 take up the first row together.
        if (recentShares.size() >0 && recentShares.size() < 3) {

            // the last recent item fills the rest of its row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == recentShares.size()-1?(4-recentShares.size()):1;
                }
            });
        }

        // The app lists are appended after the recent matches already in the selected lists, so
        // recent targets come first in the grid.
        selectedIntents.addAll(appIntents);
        selectedLabels.addAll(appLabels);
        selectedIcons.addAll(appIcons);

        ShareAdapter longSharesAdapter = new ShareAdapter(activity,selectedIntents, selectedLabels, selectedIcons);
        reOcrLanguage.setAdapter(longSharesAdapter);



        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomAlertDialog);

        // Set Custom View
        builder.setView(popDialog_view);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();

        // The adapter receives the dialog only after show(), so the item click listener can
        // dismiss it before it launches the chosen intent.
        longSharesAdapter.listener = dialog;

    }

    @Override
    public Void doInBackground(String... strings) {

        // The MIME type used both to query the handlers and to type every intent that is built.
        String type=strings[0];

        Intent intent = new Intent().setAction(resolveShareAction()).setType(type);

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

        boolean blueExit = false;

        if (!infos.isEmpty()) {
            for (ResolveInfo v : infos) {
                String pkg = v.activityInfo.packageName;
                // A package name containing this text counts as Bluetooth already being listed,
                // and that stops the fallback Bluetooth entry from being added at the end.
                if (pkg.contains("android.bluetooth")) {
                    blueExit = true;
                }

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setComponent(new ComponentName(pkg, v.activityInfo.name));
                sendIntent.setAction(resolveShareAction());
                // The flag grants read access on the attached stream URIs to the chosen app.
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.setType(type);

                attachContent(sendIntent);

                sendIntent.setPackage(pkg);

                String label = v.loadLabel(pm).toString();

                // Any target whose label contains this fixed text is left out of both lists.
                if (!TextUtils.isEmpty(label) && label.contains("朋友圈")) {
                    continue;
                }

                // Packages matching either name are placed near the front of the app lists rather
                // than appended. The second package gets this only once more than two app labels
                // have already been collected.
                if (pkg.contains("com.tencent.mm") ||
                        (pkg.contains("com.tencent.mobileqq") && appLabels.size() > 2)) {

                    //发送给朋友
                    int insertPos = 2;
                    // Labels equal to these fixed texts go to index 0 or 1. Every other label from
                    // these packages goes to index 2.
                    if ("发送给朋友".equals(label)) {
                        insertPos = 0;
                    } else if ("发送给好友".equals(label)) {
                        insertPos = 1;
                    }

                    // A recent match is moved to the selected lists and skips the normal
                    // placement. This happens only if the label equals the next unmatched recent
                    // label.
                    if (!recentShares.isEmpty() && recentMatchCount < recentShares.size()) {
                        String recentShare = recentShares.get(recentMatchCount);
                        if (recentShare.equals(label)) {
                            recentMatchCount++;
                            selectedIntents.add(sendIntent);
                            selectedIcons.add(v.loadIcon(pm));
                            selectedLabels.add(label);
                            continue;
                        }
                    }

                    // When the list is shorter than the target index, the entry goes to index 0.
                    // For example, insertPos 2 with only one icon collected gives index 0. The
                    // three lists are updated with the same index so they stay aligned.
                    appIcons.add(insertPos < appIcons.size() ? insertPos : 0, v.loadIcon(pm));
                    appLabels.add(insertPos < appLabels.size() ? insertPos : 0, label);
                    appIntents.add(insertPos < appIntents.size() ? insertPos : 0, sendIntent);
                } else {

                    if (!recentShares.isEmpty() && recentMatchCount < recentShares.size()) {
                        String recentShare = recentShares.get(recentMatchCount);
                        if (recentShare.equals(label)) {
                            recentMatchCount++;
                            selectedIntents.add(sendIntent);
                            selectedIcons.add(v.loadIcon(pm));
                            selectedLabels.add(label);
                            continue;
                        }
                    }

                    appIcons.add(v.loadIcon(pm));
                    appLabels.add(v.loadLabel(pm).toString());
                    appIntents.add(sendIntent);
                }
            }
        }

        // The intent names the Bluetooth launcher activity directly, because it did not turn up in
        // the query. It is always appended last.
        if (!blueExit) {
            boolean bluetoothAvailable = false;
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, so
                // reaching the next line means it is installed.
                pm.getPackageInfo("com.android.bluetooth", PackageManager.GET_ACTIVITIES);
                bluetoothAvailable = true;
            } catch (PackageManager.NameNotFoundException e) {
                // bluetooth package not installed
            }

            if (bluetoothAvailable) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setComponent(new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity"));
                sendIntent.setAction(resolveShareAction());
                sendIntent.setType(type);

                attachContent(sendIntent);

                sendIntent.setPackage("com.android.bluetooth");

                appIntents.add(sendIntent);

                appLabels.add(this.activity.getString(R.string.bluetooth));
                appIcons.add(activity.getResources().getDrawable(R.drawable.ic_settings_bluetooth_black_24dp));
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void unused) {

        try {
            // The dialog opens if either list has an entry. Otherwise a toast reports that no app
            // was found. Exceptions are printed rather than rethrown, so a failure here shows
            // nothing to the user.
            if (!appIntents.isEmpty() || !selectedIntents.isEmpty()) {

                showShareDialog(activity);

            } else {
                AppUtils.showToastRes(activity, R.string.not_find_application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
