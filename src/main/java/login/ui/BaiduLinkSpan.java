/*
 * Clickable span that opens one fixed web address through MyLoginAdapter.openWebPage and draws
 * without an underline.
 */
package login.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.login.MyLoginAdapter;

public class BaiduLinkSpan extends ClickableSpan {
    public BaiduLinkSpan(MyLoginAdapter adapter) {
    }

    @Override
    public void onClick(View widget) {
        // null goes in the second argument, where the other link spans pass a text.
        MyLoginAdapter.openWebPage("https://www.baidu.com", null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // 设置是否显示下划线
        ds.linkColor = Color.parseColor("#FFFFFF");
    }
}
