package app.doclist.actions;

import OooO0o0.OooO0o0.OooO00o.OooO00o.OooO00o.OooO0O0.OooO00o_2;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class WorkItemClickListener implements OooO00o_2 {

    public final WorkCheckActivity activity;

    public WorkItemClickListener(WorkCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OooO00o(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        WorkCheckActivity activity = this.activity;
        // The row's stored index, not its list position, picks the result. It is also kept as
        // currentIndex, so the adapter rows need not line up with resultList.
        int index = activity.currentIndex = activity.adapter.items.get(i).index;
        activity.showErrorDetail(activity.resultList.get(index));
    }

}
