/*
 * Clickable span that opens the adapter's protocolUrl through MyLoginAdapter.openWebPage, with the
 * span's text as the second argument.
 */
package login.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.login.MyLoginAdapter;

public class AgreementLinkSpan extends ClickableSpan {
    public final MyLoginAdapter adapter;
    public final String text;

    public AgreementLinkSpan(MyLoginAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        MyLoginAdapter.openWebPage(adapter.protocolUrl, text);
    }

    /**
     * super is not called, so ClickableSpan's default recoloring with linkColor and underlining is
     * skipped; the underline is also turned off explicitly.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // 设置是否显示下划线
    }
}
