/*
 * Clickable span that, when tapped, starts WebViewActivity from the LoginPhone activity with the
 * my_yinsi string as title and PubApi.YINSI as url. It does not override updateDrawState, so
 * ClickableSpan's default link color and underline apply.
 */
package login.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WebViewActivity;

import com.login.LoginPhone;
import com.me.maccount.R;
import com.obmeren.publicklib.model.PubApi;

public class PhonePrivacySpan extends ClickableSpan {
    public final LoginPhone phone;

    public PhonePrivacySpan(LoginPhone phone) {
        this.phone = phone;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(phone, WebViewActivity.class);
        intent.putExtra("title", phone.getString(R.string.my_yinsi));
        intent.putExtra("url", PubApi.YINSI);
        phone.startActivity(intent);
    }
}
