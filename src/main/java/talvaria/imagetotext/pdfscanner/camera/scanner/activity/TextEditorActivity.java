/*
 * Lets the user edit a handed-over text with formatting and store it as a note. onCreate escapes
 * the incoming text, turns newlines into line breaks and loads it into the RichEditor, then routes
 * every button to onClick. Formatting buttons run the editor's JavaScript commands. The two panel
 * buttons go through togglePanel, which uses panelBusy so that only one slide runs at a time. Save
 * writes the editor's HTML to htmlPath, created once per screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ColorPickerListener;
import app.doclist.actions.EditorHtmlListener;
import app.doclist.actions.HideLayoutAnimListener;
import app.doclist.actions.TextEditorAnimListener;
import app.scanner.util.FileUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ColorPickerView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

import com.prilaria.cam.scanner.light.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rich-text editor for a text handed over from the Excel preview (extra "name"). Bold, italic and
 * underline sit in a format panel, the text colour in a colour panel; the panels slide in and out.
 * Saving stores the text as a note, like HtmlEditorActivity.
 */
public class TextEditorActivity extends BaseActivity implements View.OnClickListener {
    public RichEditor editor;
    public LinearLayout formatPanel;
    public LinearLayout colorPanel;
    public ColorPickerView colorPicker;
    /**
     * True while a panel animates; taps on the panel buttons are dropped until it ends.
     */
    public boolean panelBusy;
    /**
     * Note file, made on the first save; later saves overwrite it.
     */
    public String htmlPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);

        editor = findViewById(R.id.a17);
        editor.setEditorFontSize(15);
        editor.setEditorFontColor(-14211289);
        editor.setPadding(16, 16, 16, 16);
        editor.setPlaceholder(getString(R.string.hint_content));
        editor.setOnTextChangeListener(new EditorHtmlListener(this));
        String text = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(text)) {
            // Encoding comes first so characters such as < and & show as text rather than markup;
            // converting newlines afterwards keeps the inserted <br/> from being escaped too.
            editor.setHtml(TextUtils.htmlEncode(text).replace("\n", "<br/>"));
        }

        formatPanel = findViewById(R.id.text_editor_format);
        colorPanel = findViewById(R.id.text_editor_color);
        colorPicker = findViewById(R.id.text_editor_picker);
        colorPicker.setColorChangeListener(new ColorPickerListener(this));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.eb).setOnClickListener(this);
        findViewById(R.id.fa).setOnClickListener(this);
        findViewById(R.id.text_editor_color_btn).setOnClickListener(this);
        findViewById(R.id.text_editor_color_ok).setOnClickListener(this);
        findViewById(R.id.fb).setOnClickListener(this);
        findViewById(R.id.fc).setOnClickListener(this);
        findViewById(R.id.fr).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.eb) {
            save();
        }
        if (v.getId() == R.id.fa) {
            togglePanel(formatPanel, colorPanel);
        }
        if (v.getId() == R.id.text_editor_color_btn) {
            togglePanel(colorPanel, formatPanel);
        }
        if (v.getId() == R.id.text_editor_color_ok) {
            // The colour is applied first, then the open colour panel slides out; if an animation
            // is still running, the toggle is dropped and the panel stays open.
            editor.setTextColor(colorPicker.getColor());
            togglePanel(colorPanel, formatPanel);
        }
        if (v.getId() == R.id.fb) {
            editor.execJavascript("javascript:RE.setBold();");
        }
        if (v.getId() == R.id.fc) {
            editor.execJavascript("javascript:RE.setItalic();");
        }
        if (v.getId() == R.id.fr) {
            editor.execJavascript("javascript:RE.setUnderline();");
        }
    }

    /**
     * Slides panel in, or out when it is shown; the other panel closes at once.
     */
    public final void togglePanel(LinearLayout panel, LinearLayout other) {
        if (panelBusy) {
            return;
        }
        // Not cleared anywhere in this class; the listeners attached below receive this activity.
        panelBusy = true;
        other.setVisibility(View.GONE);
        if (panel.getVisibility() == View.VISIBLE) {
            // Hiding slides the panel down by its own height, and HideLayoutAnimListener gets the
            // panel to act on when the slide ends.
            panel.animate().translationY(panel.getHeight()).setDuration(200)
                    .setListener(new HideLayoutAnimListener(this, panel));
        } else {
            panel.setVisibility(View.VISIBLE);
            // Starts one full height below its place, then slides to 0; e.g. a 300 px panel moves
            // from 300 to 0 in 200 ms.
            panel.setTranslationY(panel.getHeight());
            panel.animate().translationY(0).setDuration(200)
                    .setListener(new TextEditorAnimListener(this));
        }
    }

    /**
     * Writes the text as a note ({"title", "content"}) under the notes folder.
     */
    public final void save() {
        String html = editor.getHtml();
        // Empty HTML only shows the hint toast; no file is made and htmlPath stays as it was.
        if (html.equals("")) {
            Toast.makeText(this, R.string.hint_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (htmlPath == null) {
            // The id is made once, so later saves write the same path and replace the note instead
            // of adding another.
            htmlPath = FileUtils.getHtmlDataPath(FileUtils.generateId());
        }
        try {
            JSONObject note = new JSONObject();
            // The title is recomputed on every save, so a second save can change it.
            note.put("title", FileUtils.createDateFileNameAlt());
            note.put("content", html);
            FileUtils.writeStringToFile(htmlPath, note.toString());
            Toast.makeText(this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
