/*
 * Creates a folder under the current folder of DocListMoreActivity when the new-folder dialog is
 * confirmed. It validates the name, checks for a clash, makes the directory and shows a success
 * toast. It then reloads the list with reloadUI and closes the dialog.
 */
package app.doclist.actions;

import android.text.TextUtils;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import app.helper.AppUtils;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

/**
 * 新建文件夹确认监听器类，负责处理新建文件夹对话框的确认操作
 * <p>
 * 该类实现了DialogInputMore.OnConfirmListener接口，用于处理新建文件夹对话框的确认事件。
 * 当用户输入文件夹名称并确认后，会创建相应的文件夹。
 * </p>
 */
public class NewFolderConfirmListener implements DialogInputMore.OnConfirmListener {

    private final DocListMoreActivity activity;
    private final DialogInputMore dialog;

    /**
     * 构造方法
     *
     * @param activity 活动实例
     * @param dialog 新建文件夹对话框实例
     */
    public NewFolderConfirmListener(final DocListMoreActivity activity, final DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * 新建文件夹确认回调
     * <p>
     * 执行以下操作：
     * 1. 获取用户输入的文件夹名称
     * 2. 验证文件夹名称是否有效
     * 3. 检查同名文件夹是否已存在
     * 4. 创建文件夹
     * 5. 显示成功提示
     * 6. 重新加载列表并关闭对话框
     * </p>
     *
     * @param inputs 用户输入的文件夹名称列表
     */
    @Override
    public void onConfirm(final List<String> inputs) {
        String folderName = inputs.get(0);
        // Null, empty and whitespace-only names are refused, and the early return leaves the
        // dialog open.
        if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(folderName.trim())) {
            Toast.makeText(activity, R.string.input_hint_new_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        // The clash check uses the name as typed, while the folder is made with the trimmed name.
        if (AppUtils.containsFileName(activity.currentPath, folderName)) {
            Toast.makeText(activity, R.string.input_exists_new_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        // Leading and trailing spaces are dropped here: the input " Tax " with currentPath /docs
        // makes /docs/Tax.
        new File(activity.currentPath + "/" + folderName.trim()).mkdirs();
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        activity.reloadUI();
        dialog.dismiss();
    }
}
