/*
 * Adds a thin horizontal progress bar over the top edge of a WebView to track page loading. The
 * constructor adds the bar as a child and installs ProgressChromeClient, which shows and updates
 * the bar until progress reaches 100 and then hides it. onScrollChanged moves the bar by the
 * scroll offset so it stays at the visible top.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
    public ProgressBar progressBar;

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so each new load brings the
            // bar back.
            if (newProgress == 100) {
                ProgressWebView.this.progressBar.setVisibility(View.GONE);
            } else {
                if (ProgressWebView.this.progressBar.getVisibility() == View.GONE) {
                    ProgressWebView.this.progressBar.setVisibility(View.VISIBLE);
                }
                ProgressWebView.this.progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Width -1 is MATCH_PARENT, height is 3 px, placed at 0,0; WebView lays children out with
        // AbsoluteLayout params, which onScrollChanged casts back.
        this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 3, 0, 0));
        addView(this.progressBar);
        // A later setWebChromeClient call would replace this client and stop the bar from
        // updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this.progressBar.getLayoutParams();
        // Setting x and y to the scroll offsets pins the bar to the visible top-left; after
        // scrolling down 400 px it is placed at y 400.
        lp.x = l;
        lp.y = t;
        this.progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
