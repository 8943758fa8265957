/*
 * Asks for a password and its repetition when a message arrives, then applies it to every selected
 * document. handleMessage builds a DialogInputMore with two inputs and an inline listener. When
 * the two inputs match, the listener calls AppUtils.putPassword for each selected path, leaves
 * selection mode and closes the dialog.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import app.helper.AppUtils;

import com.yalantis.ucrop.R;

import java.util.List;

/**
 * 密码对话框处理器类，负责处理密码设置的用户交互
 * <p>
 * 该类继承自Handler，用于在UI线程中处理密码设置相关的消息。
 * 主要功能包括：
 * - 显示密码输入对话框
 * - 验证密码一致性
 * - 保存密码到选中的文件中
 * </p>
 */
public class PasswordDialogHandler extends Handler {

    private final DocListMoreActivity activity;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     */
    public PasswordDialogHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理密码对话框消息
     * <p>
     * 执行以下操作：
     * - 创建密码输入对话框
     * - 设置对话框标题和提示信息
     * - 处理密码确认逻辑
     * - 保存密码到选中的文件中
     * </p>
     *
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(final Message msg) {
        DialogInputMore dialog = new DialogInputMore(activity);
        dialog.title = activity.getString(R.string.input_title_password);
        dialog.message = activity.getString(R.string.input_content_password);
        dialog.addInput(activity.getString(R.string.input_hint_password), "", 129);
        dialog.addInput(activity.getString(R.string.input_hint_re_password), "", 129);
        dialog.listener = new DialogInputMore.OnConfirmListener() {
            @Override
            public void onConfirm(final List<String> inputs) {
                // The two inputs are compared only with each other, so two empty inputs match and
                // an empty string is passed to putPassword.
                if (!inputs.get(0).equals(inputs.get(1))) {
                    // The dialog stays open on a mismatch so both fields can be typed again.
                    Toast.makeText(activity, R.string.input_error_password_confirm, Toast.LENGTH_SHORT).show();
                } else {
                    for (String path : activity.selectedPaths) {
                        AppUtils.putPassword(activity, path, inputs.get(0));
                    }
                    // Selection mode ends only after every selected path has been given the
                    // password.
                    activity.setSelectMode(false);
                    dialog.dismiss();
                }
            }
        };
        dialog.show();
    }
}
