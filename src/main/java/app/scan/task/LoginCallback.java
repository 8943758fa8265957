/*
 * Listener that hands each non-empty login response, together with the main activity, to
 * UserResultData.handLoginResult and then logs the resulting login flags.
 */
package app.scan.task;

import app.common.log.Logger;
import app.scanner.util.StringResponseListener;

import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.obmeren.publicklib.model.UserResultData;

/**
 * 登录回调接口实现类
 * 处理用户登录结果
 */
public class LoginCallback implements StringResponseListener {
   public final MainActivity activity;

   public LoginCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onResponse(String response, Throwable error) {
      // Null or empty responses return before any call, and the error argument is not read, so a
      // failure without a body does nothing.
      if (TextUtils.isEmpty(response)) {
         return;
      }
      
      // 处理登录结果
      UserResultData.handLoginResult(activity, response);
      
      // 记录登录状态
      Logger.debug("启动自动登录 : isLogin() = " + UserResultData.isLogin() + ", isLoginByUUID = " + UserResultData.isLoginByUUID());
   }
}
