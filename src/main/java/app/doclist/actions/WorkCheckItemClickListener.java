/*
 * Item-click listener for the work-check error list: it maps the tapped error entry to the check
 * result it refers to and asks the activity to show that result.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckErrorBean;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivityOld;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class WorkCheckItemClickListener implements OnItemClickListener {

    public final WorkCheckActivityOld activity;

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        WorkCheckActivityOld workCheckActivity = this.activity;
        // The bean's index, not the row position, becomes currentIndex and picks from checkBeans,
        // so the second error row may show checkBeans item 7.
        workCheckActivity.currentIndex = ((WorkCheckErrorBean) workCheckActivity.errorAdapter.getData().get(i)).index;
        // currentIndex is set on the activity before showErrorItem runs, so the activity's state
        // already points at the item shown.
        this.activity.showErrorItem(this.activity.checkBeans.get(this.activity.currentIndex));
    }

    public WorkCheckItemClickListener(WorkCheckActivityOld workCheckActivity) {
        this.activity = workCheckActivity;
    }
}
