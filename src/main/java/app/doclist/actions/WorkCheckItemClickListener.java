package app.doclist.actions;

import android.view.View;

import app.adapter.listener.ItemClickListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivityOld;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class WorkCheckItemClickListener implements ItemClickListener {

    public final WorkCheckActivityOld activity;

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        WorkCheckActivityOld workCheckActivity = this.activity;
        // The clicked row stores an index into checkBeans. currentIndex is therefore that bean's
        // position, not the adapter position i.
        workCheckActivity.currentIndex = workCheckActivity.errorAdapter.items.get(i).index;
        this.activity.showErrorItem(this.activity.checkBeans.get(this.activity.currentIndex));
    }

    public WorkCheckItemClickListener(WorkCheckActivityOld workCheckActivity) {
        this.activity = workCheckActivity;
    }
}
