/*
 * Shows and edits a rich-text note made of a title and an HTML body, stored as one JSON file with
 * "title" and "content" keys. onCreate reads the file path from the shared parameters of
 * MainActivity and loads it. It then opens in edit mode only when there is no path. onClick sends
 * each toolbar button to the RichEditor, mostly as JavaScript calls, and writes the JSON back on
 * save. An undo/redo list follows every HTML change, and the skipHistoryRecord flag keeps undo and
 * redo from recording themselves. The image and font panels are exclusive, and they close when a
 * layout listener sees the soft keyboard open.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.scan.task.PermissionRequestClickListener7;
import app.scan.task.PermissionRequestClickListener6;
import app.doclist.actions.InsertLinkListener;
import app.doclist.actions.PhotoSelectCallback2;
import app.scanner.util.BitmapUtils;
import app.scanner.util.FileUtils;
import app.scanner.util.GlideImageLoader;

import lib.album.core.setting.ListPopupDialog;
import app.config.RemoteConfigParser;
import androidx.appcompat.app.AlertDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

import com.prilaria.cam.scanner.light.R;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.PubDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import app.util.text.TextBuilders;

public class HtmlEditorActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Null while the note has never been saved; the first save assigns a generated path, and later
     * saves overwrite the same file.
     */
    public String htmlPath;
    public EditText titleEdit;
    public RichEditor editor;
    /**
     * Snapshots of the editor HTML in order, seeded with "" in onCreate so that index 0 is the
     * empty starting state.
     */
    public List<String> historyList;
    /**
     * Position in historyList of the state now shown; undo and redo move it without deleting
     * entries, so entries above it are redo targets.
     */
    public int historyIndex;
    /**
     * Set just before RE.undo or RE.redo runs, so the change event they cause is consumed once
     * instead of being stored as a new snapshot.
     */
    public boolean skipHistoryRecord;
    /**
     * Bottom of the root layout taken from its first layout pass; later bottoms below this value
     * mean the keyboard is taking space.
     */
    public int lastKeyboardBottom;
    /**
     * Starts true and is then overwritten on every layout change of the root view.
     */
    public boolean keyboardShown = true;
    /**
     * Kept exclusive with fontPanelShown by toggleImagePanel and toggleFontPanel, which each clear
     * the other flag.
     */
    public boolean imagePanelShown;
    public boolean fontPanelShown;
    public boolean checkBoxMode;
    public boolean codeMode;
    /**
     * When true, colour swatches set the text background instead of the text colour (see
     * applyColor).
     */
    public boolean highlightMode;
    /**
     * Pre-tinted arrows used by updateUndoRedoIcons to mark undo and redo as available; the plain
     * drawables mark them unavailable.
     */
    public Bitmap leftArrowIcon;
    public Bitmap rightArrowIcon;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.t);
        this.htmlPath = (String) MainActivity.getParams(this).get("html_path");
        // Both arrows are decoded and tinted once here, so updateUndoRedoIcons can swap bitmaps on
        // each change without decoding again.
        this.leftArrowIcon = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_gleft), 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary));
        this.rightArrowIcon = BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_gright), 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary));
        this.titleEdit = (EditText) findViewById(R.id.rs);
        // Tapping the title closes whichever panel is open, so the panel does not cover the
        // keyboard that the tap brings up.
        this.titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HtmlEditorActivity.this.imagePanelShown) {
                    HtmlEditorActivity.this.toggleImagePanel();
                }
                if (HtmlEditorActivity.this.fontPanelShown) {
                    HtmlEditorActivity.this.toggleFontPanel();
                }
            }
        });
        this.editor = (RichEditor) findViewById(R.id.a17);
        this.editor.setEditorFontSize(15);
        this.editor.setEditorFontColor(-14211289);
        this.editor.setPadding(16, 16, 16, 16);
        this.editor.setPlaceholder(getString(com.yalantis.ucrop.R.string.hint_content));
        // Each HTML change that did not come from undo or redo becomes a new history entry.
        // Example: history ["", A, B] at index 0 after two undos, then new text C gives ["", C] at
        // index 1.
        this.editor.setOnTextChangeListener(new RichEditor.HtmlChangeListener() {
            @Override
            public void onHtmlChange(String text) {
                if (HtmlEditorActivity.this.skipHistoryRecord) {
                    HtmlEditorActivity.this.skipHistoryRecord = false;
                    return;
                }
                // Drop the redo entries after the current position before recording the new state
                for (int i = HtmlEditorActivity.this.historyIndex + 1; i < HtmlEditorActivity.this.historyList.size(); i++) {
                    // Removing at i shifts the next entry down to i, so the i-- makes the loop
                    // look at the same index again until only entries up to historyIndex remain.
                    HtmlEditorActivity.this.historyList.remove(i);
                    i--;
                }
                HtmlEditorActivity.this.historyList.add(text);
                HtmlEditorActivity.this.historyIndex = HtmlEditorActivity.this.historyList.size() - 1;
                HtmlEditorActivity.this.updateUndoRedoIcons();
            }
        });
        // Runs 100 ms after each layout change, once keyboardShown has been updated, and closes
        // any open panel if the keyboard turned out to be showing.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (HtmlEditorActivity.this.keyboardShown) {
                    if (HtmlEditorActivity.this.imagePanelShown) {
                        HtmlEditorActivity.this.toggleImagePanel();
                    }
                    if (HtmlEditorActivity.this.fontPanelShown) {
                        HtmlEditorActivity.this.toggleFontPanel();
                    }
                }
            }
        };
        // The keyboard is considered shown when the root layout's bottom shrinks below its initial value
        ((RelativeLayout) findViewById(R.id.zl)).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // oldBottom is 0 only on the first layout pass, so the full-height bottom is taken
                // as the baseline just once.
                if (oldBottom == 0) {
                    HtmlEditorActivity.this.lastKeyboardBottom = bottom;
                }
                boolean shown = true;
                HtmlEditorActivity htmlEditorActivity = HtmlEditorActivity.this;
                // Example: baseline 2000; a bottom of 1200 sets keyboardShown to true, and
                // returning to 2000 sets it to false.
                if (bottom >= HtmlEditorActivity.this.lastKeyboardBottom) {
                    shown = false;
                }
                htmlEditorActivity.keyboardShown = shown;
                TextBuilders.printBuilderWithInt(TextBuilders.newBuilder("keyboard_show:").append(HtmlEditorActivity.this.keyboardShown).append("; bottom:").append(bottom).append("; oldBottom:"), oldBottom, System.out);
                handler.sendEmptyMessageDelayed(0, 100);
            }
        });
        this.historyList = new ArrayList();
        this.historyList.add("");
        this.historyIndex = 0;
        // Each call pairs two view ids with this activity as click listener, so every toolbar and
        // panel button below reaches onClick.
        TextBuilders.bindClickListeners(this, com.yalantis.ucrop.R.id.btn_back, this, R.id.fu, this);
        TextBuilders.bindClickListeners(this, R.id.fv, this, R.id.eb, this);
        TextBuilders.bindClickListeners(this, R.id.g3, this, R.id.fx, this);
        TextBuilders.bindClickListeners(this, R.id.fa, this, R.id.g8, this);
        TextBuilders.bindClickListeners(this, R.id.g9, this, R.id.e5, this);
        TextBuilders.bindClickListeners(this, R.id.j3, this, R.id.ef, this);
        TextBuilders.bindClickListeners(this, R.id.e3, this, R.id.e6, this);
        TextBuilders.bindClickListeners(this, R.id.dq, this, R.id.dj, this);
        TextBuilders.bindClickListeners(this, R.id.dx, this, R.id.g7, this);
        TextBuilders.bindClickListeners(this, R.id.e7, this, R.id.gz, this);
        TextBuilders.bindClickListeners(this, R.id.he, this, R.id.fb, this);
        TextBuilders.bindClickListeners(this, R.id.fc, this, R.id.fr, this);
        TextBuilders.bindClickListeners(this, R.id.fl, this, R.id.fd, this);
        TextBuilders.bindClickListeners(this, R.id.fm, this, R.id.fn, this);
        TextBuilders.bindClickListeners(this, R.id.fo, this, R.id.fp, this);
        TextBuilders.bindClickListeners(this, R.id.fq, this, R.id.fe, this);
        TextBuilders.bindClickListeners(this, R.id.ff, this, R.id.fg, this);
        TextBuilders.bindClickListeners(this, R.id.fh, this, R.id.fi, this);
        TextBuilders.bindClickListeners(this, R.id.fj, this, R.id.fk, this);
        TextBuilders.bindClickListeners(this, R.id.l1, this, R.id.l0, this);
        TextBuilders.bindClickListeners(this, R.id.l2, this, R.id.l3, this);
        TextBuilders.bindClickListeners(this, R.id.l4, this, R.id.l5, this);
        TextBuilders.bindClickListeners(this, R.id.l6, this, R.id.f3, this);
        // A saved note is read back from its JSON; a missing key or bad JSON is caught and leaves
        // the title and body empty.
        if (this.htmlPath != null) {
            try {
                JSONObject richContentItem = new JSONObject(FileUtils.readFileText(this.htmlPath));
                this.titleEdit.setText(richContentItem.getString("title"));
                this.editor.setHtml(richContentItem.getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new note opens ready to edit; an existing one opens read-only until the edit button is
        // pressed.
        setEditing(this.htmlPath == null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.getParams(this).get("html_image") != null) {
            for (String path : (List<String>) MainActivity.getParams(this).get("html_image")) {
                this.editor.insertImage(path, "");
            }
            MainActivity.getParams(this).remove("html_image");
        }
    }

    /**
     * Switches between read and edit mode: the edit button is shown only when not editing, while
     * undo, redo, save and the toolbar are shown only when editing. Here 8 is View.GONE and 0 is
     * View.VISIBLE.
     */
    public final void setEditing(boolean editing) {
        int i = 8;
        findViewById(R.id.f3).setVisibility(editing ? 8 : 0);
        findViewById(R.id.fu).setVisibility(editing ? 0 : 8);
        findViewById(R.id.fv).setVisibility(editing ? 0 : 8);
        findViewById(R.id.eb).setVisibility(editing ? 0 : 8);
        View findViewById = findViewById(R.id.c1);
        if (editing) {
            i = 0;
        }
        findViewById.setVisibility(i);
        // Turning input off on the title and the editor makes read mode unable to change the
        // content, not just hide the buttons.
        this.titleEdit.setEnabled(editing);
        this.editor.setInputEnabled(editing);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }
        // Undo needs a state below the current one; the index drops first and the skip flag is set
        // before the JavaScript runs, because the change event it fires would otherwise add a
        // history entry.
        if (v.getId() == R.id.fu && this.historyIndex >= 1) {
            this.historyIndex--;
            this.skipHistoryRecord = true;
            this.editor.execJavascript("javascript:RE.undo();");
            updateUndoRedoIcons();
        }
        // Redo is allowed only while an entry sits above historyIndex, meaning no new edit has cut
        // the redo tail since the last undo.
        if (v.getId() == R.id.fv && this.historyIndex + 1 <= this.historyList.size() - 1) {
            this.historyIndex++;
            this.skipHistoryRecord = true;
            this.editor.execJavascript("javascript:RE.redo();");
            updateUndoRedoIcons();
        }
        if (v.getId() == R.id.eb) {
            // Saving needs a non-empty title and a non-empty body; each check shows its own hint
            // toast and nothing is written.
            if (this.titleEdit.getText().toString().equals("")) {
                Toast.makeText(this, com.yalantis.ucrop.R.string.hint_title, Toast.LENGTH_SHORT).show();
            } else if (this.editor.getHtml().equals("")) {
                Toast.makeText(this, com.yalantis.ucrop.R.string.hint_content, Toast.LENGTH_SHORT).show();
            } else {
                if (this.htmlPath == null) {
                    // A new note gets a fresh generated id, and later saves reuse this path, so
                    // repeated saves update one file.
                    this.htmlPath = FileUtils.getHtmlDataPath(FileUtils.generateId());
                }
                try {
                    JSONObject richContentItem = new JSONObject();
                    richContentItem.put("title", this.titleEdit.getText().toString());
                    richContentItem.put("content", this.editor.getHtml());
                    FileUtils.writeStringToFile(this.htmlPath, richContentItem.toString());
                    Toast.makeText(this, com.yalantis.ucrop.R.string.alert_succ, Toast.LENGTH_SHORT).show();
                    // After a successful write the screen goes back to read mode; a JSONException
                    // skips both the toast and the mode change.
                    setEditing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (v.getId() == R.id.g3) {
            toggleKeyboard();
        }
        if (v.getId() == R.id.fx) {
            toggleImagePanel();
        }
        if (v.getId() == R.id.fa) {
            toggleFontPanel();
        }
        if (v.getId() == R.id.g8) {
            this.editor.execJavascript("javascript:RE.setBullets();");
        }
        if (v.getId() == R.id.g9) {
            this.editor.execJavascript("javascript:RE.setNumbers();");
        }
        if (v.getId() == R.id.e5) {
            // The check-box icon is shown tinted while the mode is on and plain while it is off,
            // and the JavaScript call runs either way.
            this.checkBoxMode = !this.checkBoxMode;
            if (this.checkBoxMode) {
                ((ImageView) findViewById(R.id.e5)).setImageBitmap(BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_editor_check), 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
            } else {
                ((ImageView) findViewById(R.id.e5)).setImageResource(com.yalantis.ucrop.R.drawable.ic_editor_check);
            }
            this.editor.execJavascript("javascript:RE.showCheckBox();");
        }
        if (v.getId() == R.id.j3) {
            this.editor.execJavascript("javascript:RE.setBlockquote();");
        }
        if (v.getId() == R.id.ef) {
            this.codeMode = !this.codeMode;
            LinearLayout toolbar = (LinearLayout) findViewById(R.id.c0);
            int i;
            View view;
            if (this.codeMode) {
                ((ImageView) findViewById(R.id.ef)).setImageBitmap(BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_editor_code), 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
                // In code mode every toolbar button except the code toggle is disabled
                for (i = 0; i < toolbar.getChildCount(); i++) {
                    view = toolbar.getChildAt(i);
                    view.setEnabled(false);
                    view.setAlpha(0.3f);
                }
                findViewById(R.id.ef).setEnabled(true);
                findViewById(R.id.ef).setAlpha(1.0f);
            } else {
                ((ImageView) findViewById(R.id.ef)).setImageResource(com.yalantis.ucrop.R.drawable.ic_editor_code);
                for (i = 0; i < toolbar.getChildCount(); i++) {
                    view = toolbar.getChildAt(i);
                    view.setEnabled(true);
                    view.setAlpha(1.0f);
                }
            }
            // Sent on both entering and leaving code mode, after the toolbar has been disabled or
            // enabled again to match.
            this.editor.execJavascript("javascript:RE.setShowCodeAuto();");
        }
        if (v.getId() == R.id.e3) {
            this.editor.execJavascript("javascript:RE.setIndent();");
        }
        if (v.getId() == R.id.e6) {
            this.editor.execJavascript("javascript:RE.setOutdent();");
        }
        if (v.getId() == R.id.dq) {
            this.editor.execJavascript("javascript:RE.setJustifyLeft();");
        }
        if (v.getId() == R.id.dj) {
            this.editor.execJavascript("javascript:RE.setJustifyCenter();");
        }
        if (v.getId() == R.id.dx) {
            this.editor.execJavascript("javascript:RE.setJustifyRight();");
        }
        if (v.getId() == R.id.g7) {
            // Opens a single-field input dialog for the link; InsertLinkListener receives the
            // dialog so it can read the entered value.
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(com.yalantis.ucrop.R.string.text_link);
            dialog.addInput(getString(com.yalantis.ucrop.R.string.text_link_hint), "", 0);
            dialog.listener = new InsertLinkListener(this, dialog);
            dialog.show();
        }
        if (v.getId() == R.id.fb) {
            this.editor.execJavascript("javascript:RE.setBold();");
        }
        if (v.getId() == R.id.fc) {
            this.editor.execJavascript("javascript:RE.setItalic();");
        }
        if (v.getId() == R.id.fr) {
            this.editor.execJavascript("javascript:RE.setUnderline();");
        }
        if (v.getId() == R.id.fl) {
            this.editor.execJavascript("javascript:RE.setStrikeThrough();");
        }
        if (v.getId() == R.id.fd) {
            // The icon is first reset to its plain drawable; only when highlight turns on is it
            // tinted, the colour panel shown and a default background colour applied.
            this.highlightMode = !this.highlightMode;
            ((ImageView) findViewById(R.id.fd)).setImageResource(com.yalantis.ucrop.R.drawable.ic_editor_pan);
            if (this.highlightMode) {
                findViewById(R.id.nx).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.fd)).setImageBitmap(BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_editor_pan), 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
                this.editor.setTextBackgroundColor(-13927702);
            }
        }
        // These five buttons go through applyFontSize, which also takes the button's text colour;
        // the buttons below set sizes 1 to 7 without touching colour.
        if (v.getId() == R.id.fm) {
            applyFontSize(v);
        }
        if (v.getId() == R.id.fn) {
            applyFontSize(v);
        }
        if (v.getId() == R.id.fo) {
            applyFontSize(v);
        }
        if (v.getId() == R.id.fp) {
            applyFontSize(v);
        }
        if (v.getId() == R.id.fq) {
            applyFontSize(v);
        }
        if (v.getId() == R.id.fe) {
            this.editor.setFontSize(1);
        }
        if (v.getId() == R.id.ff) {
            this.editor.setFontSize(2);
        }
        if (v.getId() == R.id.fg) {
            this.editor.setFontSize(3);
        }
        if (v.getId() == R.id.fh) {
            this.editor.setFontSize(4);
        }
        if (v.getId() == R.id.fi) {
            this.editor.setFontSize(5);
        }
        if (v.getId() == R.id.fj) {
            this.editor.setFontSize(6);
        }
        if (v.getId() == R.id.fk) {
            this.editor.setFontSize(7);
        }
        // Colour swatches share applyColor, which chooses between text colour and background based
        // on highlightMode.
        if (v.getId() == R.id.l1) {
            applyColor(v);
        }
        if (v.getId() == R.id.l0) {
            applyColor(v);
        }
        if (v.getId() == R.id.l2) {
            applyColor(v);
        }
        if (v.getId() == R.id.l3) {
            applyColor(v);
        }
        if (v.getId() == R.id.l4) {
            applyColor(v);
        }
        if (v.getId() == R.id.l5) {
            applyColor(v);
        }
        if (v.getId() == R.id.l6) {
            applyColor(v);
        }
        if (v.getId() == R.id.e7) {
            openCamera();
        }
        if (v.getId() == R.id.gz) {
            openAlbum();
        }
        v.getId();
        if (v.getId() == R.id.f3) {
            setEditing(true);
        }
    }

    /**
     * Maps the pressed button to a font size: fn gives 2, fo 6, fp 5, fq 4, and any other id (fm)
     * keeps the default of 3. Example: fo first gets 3 because it is not fn, then 6.
     */
    public final void applyFontSize(View v) {
        int fontSize = ((TextView) v).getId() == R.id.fn ? 2 : 3;
        if (v.getId() == R.id.fo) {
            fontSize = 6;
        }
        if (v.getId() == R.id.fp) {
            fontSize = 5;
        }
        if (v.getId() == R.id.fq) {
            fontSize = 4;
        }
        // The button's own text colour is applied along with the size, so a styled sample button
        // passes on both.
        this.editor.setTextColor(((TextView) v).getCurrentTextColor());
        this.editor.setFontSize(fontSize);
    }

    public final void applyColor(View view) {
        // The swatch colour is read from its background, which must be a ColorDrawable or the cast
        // fails.
        int color = ((ColorDrawable) view.getBackground()).getColor();
        if (this.highlightMode) {
            this.editor.setTextBackgroundColor(color);
        } else {
            this.editor.setTextColor(color);
        }
    }

    /**
     * Sets the undo and redo icons from the history position. Example: index 1 in a list of 3
     * enables both; index 0 in a list of 1 disables both.
     */
    public final void updateUndoRedoIcons() {
        System.out.println(this.historyIndex + "," + this.historyList.size());
        boolean redoEnabled = this.historyIndex < this.historyList.size() - 1;
        boolean undoEnabled = this.historyIndex > 0;
        if (undoEnabled) {
            ((ImageView) findViewById(R.id.fu)).setImageBitmap(this.leftArrowIcon);
        } else {
            ((ImageView) findViewById(R.id.fu)).setImageResource(com.yalantis.ucrop.R.drawable.ic_gleft);
        }
        if (redoEnabled) {
            ((ImageView) findViewById(R.id.fv)).setImageBitmap(this.rightArrowIcon);
        } else {
            ((ImageView) findViewById(R.id.fv)).setImageResource(com.yalantis.ucrop.R.drawable.ic_gright);
        }
    }

    /**
     * Relies on keyboardShown from the layout listener: when shown it hides input for both the
     * editor and the title; otherwise it focuses the editor and asks for the keyboard.
     */
    public final void toggleKeyboard() {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm != null) {
            if (this.keyboardShown) {
                imm.hideSoftInputFromWindow(this.editor.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(this.titleEdit.getWindowToken(), 0);
                return;
            }
            this.editor.requestFocus();
            imm.showSoftInput(this.editor, 0);
        }
    }

    /**
     * First resets both panels to hidden with plain icons and clears the font flag, then flips the
     * image flag, so at most one panel is ever open.
     */
    public final void toggleImagePanel() {
        findViewById(R.id.p8).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.fx)).setImageResource(com.yalantis.ucrop.R.drawable.ic_editor_img);
        findViewById(R.id.nx).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.fa)).setImageResource(com.yalantis.ucrop.R.drawable.ic_editor_font);
        this.fontPanelShown = false;
        this.imagePanelShown = !this.imagePanelShown;
        if (this.imagePanelShown) {
            findViewById(R.id.p8).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.fx)).setImageBitmap(BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_editor_img), 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
            // Opening a panel hides the keyboard so the panel takes its space; closing it leaves
            // the keyboard as it is.
            if (this.keyboardShown) {
                toggleKeyboard();
            }
        }
    }

    /**
     * Without both camera and storage permission, builds a hint that adds a line for each missing
     * permission and shows a dialog whose confirm button asks for them under request code 6.
     */
    public final void openCamera() {
        if (!EasyPermissions.hasPermissions(this, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
            String tips = PubBaseApplication.instance.getString(com.yalantis.ucrop.R.string.permission_tips);
            boolean storagePermission = EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (!storagePermission) {
                tips = TextBuilders.newBuilder(tips).append(PubBaseApplication.instance.getString(com.yalantis.ucrop.R.string.p_storage)).toString();
            }
            if (!EasyPermissions.hasPermissions(this, "android.permission.CAMERA")) {
                tips = TextBuilders.newBuilder(tips).append(PubBaseApplication.instance.getString(com.yalantis.ucrop.R.string.p_camera)).toString();
            }
            if (EasyPermissions.hasPermissions(this, permissions)) {
                AppUtils.requestPermissions(this, null, 6, permissions);
            } else {
                String brandName = RemoteConfigParser.apiKey;
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, com.yalantis.ucrop.R.style.CustomAlertDialog);
                dialog.setTitle(com.yalantis.ucrop.R.string.tips);
                dialog.setMessage(tips);
                dialog.setPositiveButton(com.yalantis.ucrop.R.string.sure, new PermissionRequestClickListener6(this, permissions));
                dialog.setNegativeButton(getString(com.yalantis.ucrop.R.string.btn_cancle), null);
                dialog.show();
            }
            return;
        }
        try {
            // The "camera_format" entry set in the shared parameters configures CameraActivity,
            // with is_html marking the capture as made for this editor.
            JSONObject json = new JSONObject();
            json.put("id", 0);
            json.put("type", 2);
            json.put("more", 0);
            json.put("title", getString(com.yalantis.ucrop.R.string.picture_sing));
            json.put("is_html", "1");
            MainActivity.getParams(this).put("camera_format", json);
            startActivity(new Intent(this, CameraActivity.class));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With storage permission, opens the album picker with PhotoSelectCallback2 as the callback;
     * otherwise shows a hint dialog that asks for storage permission under request code 7.
     */
    public final void openAlbum() {
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AlbumBuilder builder = BitmapUtils.createAlbumBuilder(this, false, false, GlideImageLoader.getInstance());
            // Sets the static ListPopupDialog.enabled flag to false before the picker is built.
            ListPopupDialog.enabled = false;
            builder.OooO00o(1);
            builder.OooO0O0(false, true, null);
            builder.OooO0Oo(new PhotoSelectCallback2(this));
            return;
        }
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        String tips = PubBaseApplication.instance.getString(com.yalantis.ucrop.R.string.permission_tips);
        boolean storagePermission = EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!storagePermission) {
            tips = TextBuilders.newBuilder(tips).append(PubBaseApplication.instance.getString(com.yalantis.ucrop.R.string.p_storage_file)).toString();
        }
        if (EasyPermissions.hasPermissions(this, permissions)) {
            AppUtils.requestPermissions(this, null, 7, permissions);
        } else {
            String brandName = RemoteConfigParser.apiKey;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, com.yalantis.ucrop.R.style.CustomAlertDialog);
            dialog.setTitle(com.yalantis.ucrop.R.string.tips);
            dialog.setMessage(tips);
            dialog.setPositiveButton(com.yalantis.ucrop.R.string.sure, new PermissionRequestClickListener7(this, permissions));
            dialog.setNegativeButton(getString(com.yalantis.ucrop.R.string.btn_cancle), null);
            dialog.show();
        }
    }

    /**
     * Copies each chosen photo to a new file under htmlData/image with a generated .jpg name,
     * compresses that copy, and inserts it by its local path; an empty list does nothing.
     */
    public final void insertImages(ArrayList<Photo> paths) {
        if (paths.size() > 0) {
            Iterator it = paths.iterator();
            while (it.hasNext()) {
                Photo image = (Photo) it.next();
                String fname = FileUtils.generateId() + ".jpg";
                String file_path = PubDevice.getPath("htmlData/image");
                // fname always ends in ".jpg", so it is never empty and the file name is always
                // appended to the folder path.
                if (!fname.equals("")) {
                    file_path = TextBuilders.concatThree(file_path, "/", fname);
                }
                FileUtils.copyFile(image.path, file_path);
                FileUtils.compressFile(file_path);
                this.editor.insertImage(file_path, "");
            }
        }
    }

    /**
     * Mirror of toggleImagePanel: clears both panels and the image flag, then flips the font flag,
     * showing the panel and hiding the keyboard only when it opens.
     */
    public final void toggleFontPanel() {
        findViewById(R.id.p8).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.fx)).setImageResource(com.yalantis.ucrop.R.drawable.ic_editor_img);
        findViewById(R.id.nx).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.fa)).setImageResource(com.yalantis.ucrop.R.drawable.ic_editor_font);
        this.imagePanelShown = false;
        this.fontPanelShown = !this.fontPanelShown;
        if (this.fontPanelShown) {
            findViewById(R.id.nx).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.fa)).setImageBitmap(BitmapUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_editor_font), 0, getResources().getColor(com.yalantis.ucrop.R.color.colorPrimary)));
            if (this.keyboardShown) {
                toggleKeyboard();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 6) {
            if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
                openCamera();
            }
        } else if (requestCode == 7 && EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            openAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        if (perms != null && perms.size() > 0) {
            for (String vv : perms) {
                if ("android.permission.CAMERA".equals(vv) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(vv)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result to EasyPermissions is what calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
