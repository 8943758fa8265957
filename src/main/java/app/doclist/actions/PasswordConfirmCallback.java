package app.doclist.actions;

import android.os.Handler;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

// Ghi chú: callback xác thực mật khẩu
public class PasswordConfirmCallback implements DialogInputMore.OnConfirmListener {

    // Ghi chú: activity cha
    private final ImageListOne activity;
    // Ghi chú: mật khẩu dự kiến
    private final String expectedPassword;
    // Ghi chú: handler callback
    private final Handler handler;
    // Ghi chú: dialog input
    private final DialogInputMore dialog;

    // Ghi chú: constructor gán giá trị
    public PasswordConfirmCallback(
            ImageListOne imageListActivity,
            String password,
            Handler handler,
            DialogInputMore dialogInputMore) {
        // Ghi chú: gán tham chiếu imageListActivity vào trường field
        this.activity = imageListActivity;
        // Ghi chú: gán mật khẩu kỳ vọng
        this.expectedPassword = password;
        // Ghi chú: gán handler callback
        this.handler = handler;
        // Ghi chú: gán dialog input
        this.dialog = dialogInputMore;
    }

    // Ghi chú: callback được gọi khi xác nhận nhập mật khẩu
    @Override
    public void onConfirm(List<String> list) {  // khi xác nhận
        // Ghi chú: kiểm tra mật khẩu nhập có khớp không
        if (list.get(0).equals(expectedPassword)) {  // mật khẩu đúng
            // Ghi chú: gửi message 1 cho handler
            handler.sendEmptyMessage(1);
            // Ghi chú: đóng dialog
            dialog.dismiss();
        } else {  // sai mật khẩu
            // Ghi chú: hiển thị toast lỗi
            Toast.makeText(activity, R.string.input_password_confirm_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
