/*
 * Clickable span that passes its stored text as the first argument of MyLoginAdapter.openWebPage,
 * with a fixed user-agreement title as the second, and draws without an underline.
 */
package login.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.login.MyLoginAdapter;

public class UserAgreementLinkSpan extends ClickableSpan {
    public final String text;

    public UserAgreementLinkSpan(MyLoginAdapter adapter, String text) {
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        MyLoginAdapter.openWebPage(text, "《用户协议》");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // 设置是否显示下划线
    }
}
