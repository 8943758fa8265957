package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import com.yalantis.ucrop.R;

/**
 * 操作成功处理器类，负责处理操作成功后的UI反馈
 * <p>
 * 该类继承自Handler，用于在UI线程中处理操作成功后的反馈消息。
 * 主要功能包括：
 * - 隐藏加载界面
 * - 显示操作成功提示
 * </p>
 */
public class SuccessHandler extends Handler {

    /**
     * Posted after an operation ends, to hide the loading view and show the success text.
     */
    private final DocListActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public SuccessHandler(DocListActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理操作成功消息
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
        // The toast uses activity.mActivity as its context.
        Toast.makeText(activity.mActivity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
    }
}
