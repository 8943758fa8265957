package app.doclist.actions;

import app.adapter.listener.ItemClickListener;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfV2Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PdfItemClickListener implements ItemClickListener {
    public final PdfV2Activity activity;

    public PdfItemClickListener(PdfV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
        // The tapped item is stored first, so it is already set when openToolWithLogin runs.
        activity.selectedTool = activity.adapter.items.get(i);
        activity.openToolWithLogin();
    }
}
