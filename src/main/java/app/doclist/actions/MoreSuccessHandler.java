package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

import com.yalantis.ucrop.R;

/**
 * 更多操作成功处理器类，负责处理更多操作成功后的UI反馈
 * <p>
 * 该类继承自Handler，用于在UI线程中处理更多操作成功后的反馈消息。
 * 主要功能包括：
 * - 隐藏加载界面
 * - 显示操作成功提示
 * </p>
 */
public class MoreSuccessHandler extends Handler {

    /**
     * ImageExportThread sends one message per exported document, so this may run several times in
     * one export, showing a toast each time.
     */
    private final DocListMoreActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public MoreSuccessHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理更多操作成功消息
     * <p>
     * 执行以下操作：
     * - 隐藏加载界面
     * - 显示操作成功提示
     * </p>
     *
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(final Message msg) {
        activity.hiddenLoading();
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
    }
}
