package app.doclist.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import app.scanner.util.StringResponseListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.UserResultData;

// Ghi chú: xử lý phản hồi đăng nhập, làm mới giao diện hoặc hiển thị lỗi/đăng xuất
public class LoginResponseCallback implements StringResponseListener {

    // Ghi chú: activity cha
    private final MyActivity activity;

    public LoginResponseCallback(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, Throwable error) {
        // An empty or null response does nothing: no refresh, no logout. The error argument is
        // never read.
        if (!TextUtils.isEmpty(response)) {
            // Ghi chú: giải quyết đăng nhập kết quả
            UserResultData data = UserResultData.handLoginResult(response);
            // Ghi chú: kiểm tra tải dữ liệu người dùng
            if (data.code == 200) { // success
                // The response is parsed a second time here. The user view refreshes only when the
                // success result carries data.
                if (UserResultData.handLoginResult(response).data != null) {
                    activity.refreshUserView();
                }
            } else { // fail or logout
                // Any code other than 200 logs out first. The relogin dialog follows only when the
                // result has a message.
                MyActivity.logout(activity, true);
                if (!TextUtils.isEmpty(data.message)) {
                    String message = data.message;
                    Activity hostActivity = activity.mActivity;
                    // Uses this activity as the dialog context when mActivity is null.
                    DialogCheck check = new DialogCheck(hostActivity == null ? activity : hostActivity,
                            R.layout.bv, true);
                    check.setTitleText(activity.getString(com.yalantis.ucrop.R.string.tips));
                    check.message = message;
                    // The text is also kept in message, because messageView can be null at this
                    // point.
                    TextView messageView = check.messageView;
                    if (messageView != null) {
                        messageView.setText(message);
                    }
                    check.setOkButtonText(activity.getString(com.yalantis.ucrop.R.string.relogin));
                    check.listener = new LoginDialogListener(activity);
                    check.show();
                }
            }
        }
    }

}
