/*
 * Lets the user edit the tag list stored in one document's JSON file, opened at the path passed in
 * as "open_list_path". onCreate loads the file's existing "tag" array into selectedTags and
 * collects suggestions from all stored data. Both lists are shown as chip views: selected chips in
 * tagContainer with tagInput after them, suggestions in suggestionContainer. Every change to
 * selectedTags, from the Done key, a suggestion tap or a remove icon, goes through refreshTags,
 * which rebuilds the selected chips and restyles the suggestions. The save button writes
 * selectedTags back into the same file.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.TagAddPrimaryRevealRunnable;
import app.doclist.actions.TagAddSecondaryRevealRunnable;
import app.helper.AppUtils;
import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.obmeren.publicklib.model.PubDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagAddActivity extends BaseActivity implements View.OnClickListener{
    /**
     * suggestedTags is built once in onCreate and never changed afterwards; selectedTags is the
     * working list that is rendered as chips and saved.
     */
    public List<String> suggestedTags;
    public List<String> selectedTags;
    /**
     * Path of the document's JSON file; it is read in onCreate and read again on save, so the save
     * keeps every other key in the file.
     */
    public String openListPath;
    public EditText tagInput;
    public RelativeLayout tagContainer;
    public RelativeLayout suggestionContainer;

    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    public void onClick(View view) {
        if (view.getId() == com.yalantis.ucrop.R.id.btn_back) finish();
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.eb) {
            // Save: the file is parsed again and only its "tag" key is replaced, so other keys
            // written since onCreate are kept.
            String text = AppUtils.readFileText(openListPath);
            try {
                JSONObject root = new JSONObject(text);
                JSONArray tagArray = new JSONArray();
                for (String selectedTag : selectedTags) tagArray.put(selectedTag);
                // Text still in the input that was never confirmed with Done is appended as typed,
                // without the duplicate or blank check the editor listener applies.
                if (!tagInput.getText().toString().equals("")) tagArray.put(tagInput.getText().toString());
                root.put("tag", tagArray);
                // If parsing fails, the JSONException is only printed, and neither the toast nor
                // finish() runs, so the screen stays open.
                AppUtils.mergeEditedImages(root, openListPath);
                Toast.makeText(this, com.yalantis.ucrop.R.string.alert_succ, Toast.LENGTH_SHORT).show();
                finish();
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.a);
        // getParams presumably returns the extras passed by the caller; if "open_list_path" is
        // missing, the cast gives null and readFileText receives that null.
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        selectedTags = new ArrayList<>();
        suggestedTags = AppUtils.collectTags(AppUtils.getDataPath(""));
        String text = AppUtils.readFileText(openListPath);
        try {
            JSONObject root = new JSONObject(text);
            // A file without a "tag" key, or one that fails to parse, leaves selectedTags empty
            // instead of aborting the screen.
            if (root.has("tag")) {
                JSONArray tagArray = root.getJSONArray("tag");
                for (int i = 0; i < tagArray.length(); ++i) selectedTags.add(tagArray.getString(i));
            }
        } catch (JSONException e) { e.printStackTrace(); }
        tagInput = findViewById(com.prilaria.cam.scanner.light.R.id.rr);
        tagContainer = findViewById(com.prilaria.cam.scanner.light.R.id.rl);
        suggestionContainer = findViewById(com.prilaria.cam.scanner.light.R.id.a4r);
        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME Done action adds a tag; other editor actions fall through to return
                // false.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    String value = tagInput.getText().toString();
                    // Whitespace-only input is ignored, but an accepted value is stored untrimmed,
                    // so "a " and "a" count as different tags.
                    if (value.trim().equals("")) return false;
                    // An exact duplicate is rejected and the text stays in the field.
                    for (String selectedTag : selectedTags) if (value.equals(selectedTag)) return false;
                    tagInput.setText("");
                    selectedTags.add(value);
                    refreshTags(TagAddActivity.this, true);
                }
                // Returning false in every case lets the IME run its default handling for the
                // action.
                return false;
            }
        });
        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.eb).setOnClickListener(this);
        // Posted so the chips are built after the first layout pass; chip widths are only known
        // once views have been measured.
        tagContainer.post(new Runnable() {
            public void run() {
                suggestionContainer.removeAllViews();
                // Kept INVISIBLE rather than GONE so the chips are still measured;
                // TagAddSecondaryRevealRunnable is posted to run after they are laid out.
                suggestionContainer.setVisibility(View.INVISIBLE);
                for (String suggestedTag : suggestedTags) {
                    View tagView = createTagView(suggestedTag, false);
                    tagView.setOnClickListener(addTagListener);
                    // All suggestions start unselected (style 0); the refreshTags call below then
                    // restyles those already in selectedTags.
                    styleTagView(tagView, 0);
                    suggestionContainer.addView(tagView);
                }
                suggestionContainer.post(new TagAddSecondaryRevealRunnable(TagAddActivity.this));
                refreshTags(TagAddActivity.this, false);
            }
        });
    }
    public View.OnClickListener addTagListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The tag string comes from the root view's tag, which createTagView sets to the chip
            // text.
            String tag = (String) view.getTag();
            boolean exists = false;
            for (String selectedTag : selectedTags) if (tag.equals(selectedTag)) exists = true;
            if (!exists) {
                selectedTags.add(tag);
                refreshTags(TagAddActivity.this, false);
            }
        }
    };
    public View.OnClickListener removeTagListener = new View.OnClickListener() {
        public void onClick(View view) {
            String tag = (String) view.getTag();
            // List.remove(Object) removes only the first equal entry; the editor and suggestion
            // paths already keep duplicates out.
            selectedTags.remove(tag);
            refreshTags(TagAddActivity.this, false);
        }
    };
    public final View createTagView(String tagValue, boolean withRemoveIcon) {
        View baseLayout = View.inflate(this, com.prilaria.cam.scanner.light.R.layout.f5, null);
        // -2 is WRAP_CONTENT for both dimensions, so each chip sizes itself to its text and a row
        // layout can place it with margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        baseLayout.setLayoutParams(params);
        // The remove icon is shown only on selected chips; suggestion chips hide it, although it
        // still gets removeTagListener below.
        baseLayout.findViewById(com.prilaria.cam.scanner.light.R.id.ry).setVisibility(withRemoveIcon ? View.VISIBLE : View.GONE);
        ((TextView) baseLayout.findViewById(com.prilaria.cam.scanner.light.R.id.sc)).setText(tagValue);
        // The chip value is stored on both the root and the remove icon, because each listener
        // reads getTag() from the view that was clicked.
        baseLayout.setTag(tagValue);
        baseLayout.findViewById(com.prilaria.cam.scanner.light.R.id.ry).setTag(tagValue);
        baseLayout.findViewById(com.prilaria.cam.scanner.light.R.id.ry).setOnClickListener(removeTagListener);
        return baseLayout;
    }
    public final void styleTagView(View tagView, int colorIndex) {
        // colorIndex 0 gives the unselected look (light background, skin text colour); any other
        // value gives the highlighted background with opaque white text.
        tagView.setBackgroundResource(colorIndex == 0 ? com.yalantis.ucrop.R.drawable.round_light_module_100dp : com.yalantis.ucrop.R.drawable.round_func_100dp);
        ((TextView) tagView.findViewById(com.prilaria.cam.scanner.light.R.id.sc)).setTextColor(colorIndex == 0 ? SkinHelper.getSkinColor(this, "color_third_text") : 0xFFFFFFFF);
    }
    public static void refreshTags(TagAddActivity activity, boolean showKeyboard) {
        // The container is rebuilt from scratch on every change and hidden until
        // TagAddPrimaryRevealRunnable runs after layout.
        activity.tagContainer.removeAllViews();
        activity.tagContainer.setVisibility(View.INVISIBLE);
        for (String selectedTag : activity.selectedTags) {
            View tagView = activity.createTagView(selectedTag, true);
            activity.styleTagView(tagView, 1);
            activity.tagContainer.addView(tagView);
        }
        // tagInput is added after the chips so the input always follows the last tag;
        // removeAllViews above detaches it when it was a child of this container.
        activity.tagContainer.addView(activity.tagInput);
        activity.tagContainer.post(new TagAddPrimaryRevealRunnable(activity));
        // Only the Done-key path passes true, so the keyboard stays up while tags are typed one
        // after another.
        if (showKeyboard) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.tagInput, 0);
        }
        // Suggestion chips are not rebuilt, only restyled: those whose text equals a selected tag
        // get style 1 and the rest style 0.
        for (int i = 0; i < activity.suggestionContainer.getChildCount(); ++i) {
            View tagView = activity.suggestionContainer.getChildAt(i);
            String value = (String) tagView.getTag();
            boolean selected = false;
            for (String selectedTag : activity.selectedTags) if (value.equals(selectedTag)) selected = true;
            activity.styleTagView(tagView, selected ? 1 : 0/*0表示样式非选中样式*/);
        }
    }
    /**
     * Flows the children into rows through leftMargin and topMargin, wrapping when the next child
     * plus a 10dp gap would pass the content width. Example, with content width 300px and gap
     * 30px: three 100px children go to x=0 (cursor 130), then x=130 (cursor 260); the third gives
     * 260+30+100=390>300, so it wraps to x=0, one child height plus a gap lower. The gap is
     * counted even at the start of a row, so a child wider than content width minus gap moves down
     * a row at x=0. Nothing in this class calls it.
     */
    public static void arrangeTagViews(TagAddActivity activity, RelativeLayout group) {
        int containerContentWidth = group.getWidth() - group.getPaddingLeft() - group.getPaddingRight();
        int gap = PubDevice.dip2px(activity, 10.0F);
        int cursorX = 0;
        int cursorY = 0;
        for (int i = 0; i < group.getChildCount(); ++i) {
            View tagView = group.getChildAt(i);
            if (cursorX + gap + tagView.getWidth() > containerContentWidth) {
                cursorX = 0;
                cursorY += gap + tagView.getHeight();
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.leftMargin = cursorX;
            layoutParams.topMargin = cursorY;
            tagView.setLayoutParams(layoutParams);
            cursorX += gap + tagView.getWidth();
        }
    }
}
