package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckErrorBean;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class WorkItemClickListener implements OnItemClickListener {

    public final WorkCheckActivity activity;

    public WorkItemClickListener(WorkCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        WorkCheckActivity activity = this.activity;
        // The row's stored index, not its list position, picks the result. It is also kept as
        // currentIndex, so the adapter rows need not line up with checkBeans.
        int index = activity.currentIndex = ((WorkCheckErrorBean) activity.adapter.getData().get(i)).index;
        activity.showErrorDetail(activity.checkBeans.get(index));
    }

}
