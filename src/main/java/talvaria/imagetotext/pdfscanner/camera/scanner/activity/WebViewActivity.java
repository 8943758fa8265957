package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.core.view.WindowCompat;
import app.statusbar.StatusBarUtil;
import app.helper.AppUtils;
import app.scanner.util.SkinHelper;
import app.ui.store.SettingStore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ProgressWebView;

import com.me.utils.R;

public class WebViewActivity extends AppCompatActivity {
    public ProgressWebView webView;
    public String themeColor = "blue";

    @Override
    public void onBackPressed() {
        // The screen is left only when the WebView has no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeColor = SettingStore.getInstance(this).getThemeColor();
        AppUtils.applyTheme(themeColor, WebViewActivity.this);
        this.setContentView(R.layout.activity_webview);
        StatusBarUtil.setTranslucentStatus(this.getWindow(), true);
        StatusBarUtil.resetContentMargin(this.getWindow());

        Window window = getWindow();
        // With decor fitting off, the content draws behind the system bars, which are then tinted
        // with the skin background color.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_background"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_background"));

        webView = (ProgressWebView) this.findViewById(R.id.webView);

        View backBtn = this.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This calls the superclass directly and skips the history check in onBackPressed
                // above, so this button always closes the screen.
                WebViewActivity.super.onBackPressed();
            }
        });

        String title = this.getIntent().getStringExtra("title");
        String url = this.getIntent().getStringExtra("url");
        TextView t = (TextView) this.findViewById(R.id.text_title);
        t.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // Returning true for every URL means the WebView never navigates on its own, and
                // each link goes through these three branches.
                if (urlNewString.substring(0, 4).equals("tel:")) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(urlNewString));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebViewActivity.this.startActivity(intent);
                } else if (urlNewString.substring(0, 7).equals("mailto:")) {
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(urlNewString));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebViewActivity.this.startActivity(intent);
                } else {
                    view.loadUrl(urlNewString);
                }
                return true;
            }
        });

        // The first page loads only after the client and download listener are set, so its links
        // already go through them.
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        SkinHelper.applySkin(this, getWindow().getDecorView());
    }
}
