/*
 * Builds the update dialog from the UpdateEntity it is given: an AlertDialog titled with the
 * version name and showing the update content. OK hands the download URL to an app that can view
 * it.
 */
package com.obmeren.channel.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xuexiang.xupdate.UpdateManager;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;

/**
 * Asks whether to update to the new version; updating opens its download address. A forced
 * update can be neither cancelled nor put off.
 */
public class CustomUpdatePrompter implements IUpdatePrompter {
    private final Context context;

    public CustomUpdatePrompter(Context context) {
        this.context = context;
    }

    @Override
    public void showPrompt(final UpdateEntity updateEntity, UpdateManager updateManager) {
        // setCancelable(false) on a forced update stops the back key and outside taps from closing
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(updateEntity.getVersionName())
                .setMessage(updateEntity.getUpdateContent())
                .setCancelable(!updateEntity.isForce())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateEntity.getDownloadUrl()));
                    // NEW_TASK lets the view intent start even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                });
        // With no negative button, a forced prompt leaves OK as the only way out.
        if (!updateEntity.isForce()) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
