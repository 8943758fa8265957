/*
 * On a tap, stores the tapped tool as the activity's selectedTool and then calls
 * openToolWithLogin.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfV2Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PdfItemClickListener implements OnItemClickListener {
    public final PdfV2Activity activity;

    public PdfItemClickListener(PdfV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
        // The position is looked up in activity.adapter rather than the passed adapter, and every
        // item there is cast to ToolBean.
        activity.selectedTool = (ToolBean) activity.adapter.getData().get(i);
        activity.openToolWithLogin();
    }
}
