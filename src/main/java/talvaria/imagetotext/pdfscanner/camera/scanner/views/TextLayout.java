/*
 * Inflates a skinned layout into itself through SkinHelper and exposes its scroll view, image,
 * edit text, button and a plain view as public fields for the owning screen to use.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scanner.util.SkinHelper;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prilaria.cam.scanner.light.R;

public class TextLayout extends RelativeLayout {

    public EditText editText;
    public Button button;
    public ScrollView scrollView;
    public View view;
    public ImageView imageView;
    public TextLayout(Context context) {
        super(context);
        // The findViewById lookups below depend on this inflate having attached the children to
        // this layout.
        SkinHelper.inflateSkinned(getContext(), R.layout.f6, this);
        scrollView = (ScrollView) findViewById(R.id.a2j);
        imageView = (ImageView) findViewById(R.id.a2g);
        editText = (EditText) findViewById(R.id.a6c);
        button = (Button) findViewById(R.id.ie);
        view = findViewById(R.id.a5s);
    }
}
