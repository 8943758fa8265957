/*
 * Runs when a save worker posts a message: clears the activity's processing flag, hides its
 * loading view, returns a result and closes the page, in that order.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity;

/**
 * 批量编辑页保存图片完成后的Handler处理：隐藏加载框并关闭页面
 */
public class BatchEditFinishHandler extends Handler {

    public final BatchEditActivity batchEditActivity;

    public BatchEditFinishHandler(BatchEditActivity batchEditActivity) {
        this.batchEditActivity = batchEditActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        this.batchEditActivity.isProcessing = false;
        this.batchEditActivity.hiddenLoading();
        // -1 is Activity.RESULT_OK, so the caller sees a successful edit.
        this.batchEditActivity.setResult(-1);
        this.batchEditActivity.finish();
    }
}
