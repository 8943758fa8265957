/*
 * Checks the first input of a dialog against expectedPassword. On a match it enters the path held
 * in newPassword: it pushes that path on pathStack, makes it currentPath, reloads with reloadUI
 * and closes the dialog.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

/**
 * 密码确认监听器类，负责处理密码输入验证逻辑
 * <p>
 * 该类实现了DialogInputMore.OnConfirmListener接口，用于处理密码确认对话框的确认事件。
 * 当用户输入密码后，会验证密码是否正确，如果正确则进入目标目录，错误则提示用户。
 * </p>
 */
public class PasswordConfirmListener2 implements DialogInputMore.OnConfirmListener {

    private final DocListMoreActivity activity;
    private final String expectedPassword;
    /**
     * Holds the path to enter after a match; it is pushed on pathStack and set as currentPath.
     */
    private final String newPassword;
    private final DialogInputMore dialog;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     * @param expectedPassword 期望的密码
     * @param newPassword 验证通过后要进入的路径
     * @param dialog 对话框实例
     */
    public PasswordConfirmListener2(
        final DocListMoreActivity activity,
        final String expectedPassword,
        final String newPassword,
        final DialogInputMore dialog
    ) {
        this.activity = activity;
        this.expectedPassword = expectedPassword;
        this.newPassword = newPassword;
        this.dialog = dialog;
    }

    /**
     * 密码确认回调
     * <p>
     * 执行以下操作：
     * 1. 验证输入的密码是否与期望密码匹配
     * 2. 如果匹配，将路径压入路径栈、更新当前路径并重新加载列表
     * 3. 如果不匹配，显示错误提示
     * </p>
     *
     * @param inputs 用户输入的密码列表
     */
    @Override
    public void onConfirm(final List<String> inputs) {
        String inputPassword = inputs.get(0);
        // An exact, case-sensitive match of the first input.
        if (inputPassword.equals(expectedPassword)) {
            // The stack and currentPath are updated before reloadUI, so both already hold the new
            // path when the reload runs.
            activity.pathStack.add(newPassword);
            activity.currentPath = newPassword;
            activity.reloadUI();
            dialog.dismiss();
        } else {
            // On a mismatch the dialog is not dismissed, so the user can try again.
            Toast.makeText(activity, R.string.input_password_confirm_error, Toast.LENGTH_SHORT).show();
        }
    }
}
