/*
 * A clickable span that starts WebViewActivity from the splash activity. It passes the privacy
 * title string as "title" and PubApi.YINSI as "url". Each click starts a new activity.
 */
package app.splash.ad;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WebViewActivity;

import com.obmeren.channel.ad.LibSplashActivity;
import com.obmeren.cnlib.R;
import com.obmeren.publicklib.model.PubApi;

public class PrivacyLinkSpan extends ClickableSpan {
    public final LibSplashActivity activity;

    public PrivacyLinkSpan(LibSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", activity.getString(R.string.my_yinsi));
        intent.putExtra("url", PubApi.YINSI);
        activity.startActivity(intent);
    }
}
