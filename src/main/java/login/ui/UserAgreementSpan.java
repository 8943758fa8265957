package login.ui;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WebViewActivity;

import com.me.maccount.R;
import com.obmeren.publicklib.model.PubApi;

/**
 * Clickable span that starts WebViewActivity from the given Context with the my_xieyi string as
 * title and PubApi.XIEYI as url. It works like PhoneAgreementSpan but accepts any Context, and
 * keeps ClickableSpan's default styling.
 */
public class UserAgreementSpan extends ClickableSpan {
    public final Context context;

    public UserAgreementSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", context.getString(R.string.my_xieyi));
        intent.putExtra("url", PubApi.XIEYI);
        context.startActivity(intent);
    }
}
