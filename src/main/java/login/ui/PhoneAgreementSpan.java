/*
 * Clickable span that, when tapped, starts WebViewActivity from the LoginPhone activity with the
 * my_xieyi string as title and PubApi.XIEYI as url. It does not override updateDrawState, so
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

public class PhoneAgreementSpan extends ClickableSpan {
    public final LoginPhone phone;

    public PhoneAgreementSpan(LoginPhone phone) {
        this.phone = phone;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(phone, WebViewActivity.class);
        intent.putExtra("title", phone.getString(R.string.my_xieyi));
        intent.putExtra("url", PubApi.XIEYI);
        phone.startActivity(intent);
    }
}
