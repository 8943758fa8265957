/*
 * Lets the user find documents under the app's data path, either by typing a title fragment or by
 * tapping a tag chip. onCreate loads every document once into allDocuments through listDocuments,
 * builds the tag chips and calls showSearchHistory. search and tagClickListener refill the shared
 * resultList.items from allDocuments and toggle the oh view. search also records successful
 * keywords in the "search_history" preference as a JSON array, which showSearchHistory renders as
 * chips. Tapping a result runs verifyPasswords over passwordPaths and sends message 1 to a
 * SearchResultHandler once every password is accepted.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.SearchResultHandler;
import app.doclist.actions.SearchListUpdater;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocSearchActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout    historyPanel;
    public RelativeLayout    historyLayout;
    public EditText          searchInput;
    public DocListReloadListView resultList;
    public TextView          tagHeaderView;
    public List<JSONObject>  allDocuments;
    public List<String>      passwordPaths;
    public String            rootPath;
    public RelativeLayout    tagWrapLayout;
    public RelativeLayout    tagContainer;

    /**
     * Filters on an exact match of one entry in the document's "tag" array. The header is removed
     * before it is re-added, so repeated taps never stack duplicate headers. A JSONException ends
     * the scan early, and documents already matched stay listed.
     */
    public View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            resultList.removeHeaderView(tagHeaderView);
            tagHeaderView.setText(tag);
            resultList.addHeaderView(tagHeaderView);
            resultList.items.clear();
            try {
                for (JSONObject doc : allDocuments) {
                    JSONArray docTags = doc.getJSONArray("tag");
                    boolean match = false;
                    // There is no break, so the remaining tags are still read, but match stays
                    // true once set.
                    for (int j = 0; j < docTags.length(); j++) {
                        String t = docTags.getString(j);
                        if (t.equals(tag)) {
                            match = true;
                        }
                    }
                    if (match) resultList.items.add(doc);
                }
            } catch (JSONException e) { e.printStackTrace(); }
            resultList.adapter.notifyDataSetChanged();
            findViewById(R.id.oh).setVisibility(View.GONE);
        }
    };

    public View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = (String) v.getTag();
            searchInput.setText(key);
            search(key);
        }
    };

    /**
     * Builds a chip and stores the tag name on the chip and on its ry child, which is how the
     * click listeners read the name back through getTag. Both callers pass isHistory false, so ry
     * is hidden.
     */
    public final View createTagView(String tagName, boolean isHistory) {
        View tagLayout = View.inflate(this, R.layout.f5, null);
        tagLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        tagLayout.findViewById(R.id.ry)
                .setVisibility(isHistory ? View.VISIBLE : View.GONE);
        ((TextView) tagLayout.findViewById(R.id.sc)).setText(tagName);
        tagLayout.setTag(tagName);
        tagLayout.findViewById(R.id.ry).setTag(tagName);
        return tagLayout;
    }

    /**
     * themeType 0 gives the corner background with the skin's "color_third_text" colour. Any other
     * value gives shape_btn_func with white text. Every caller here passes 0.
     */
    public final void styleTagView(View tagLayout, int themeType) {
        tagLayout.setBackgroundResource(
                themeType == 0 ? com.yalantis.ucrop.R.drawable.bg_sixth_font_color_corner
                               : com.yalantis.ucrop.R.drawable.shape_btn_func);
        ((TextView) tagLayout.findViewById(R.id.sc)).setTextColor(
                themeType == 0 ? SkinHelper.getSkinColor(this, "color_third_text")
                               : Color.WHITE);
    }

    /**
     * Rebuilds the history chips from scratch each time, so calling it repeatedly does not
     * duplicate chips.
     */
    public final void showSearchHistory() {
        historyLayout.removeAllViews();
        historyLayout.setVisibility(View.VISIBLE);
        String store = AppUtils.getPrefString(this, "search_history");
        // An unset preference reads as an empty string, and an empty string is not valid JSON, so
        // it is replaced with an empty array before parsing.
        if (store.equals("")) store = "[]";
        try {
            JSONArray arr = new JSONArray(store);
            for (int i = 0; i < arr.length(); i++) {
                View v = createTagView(arr.getString(i), false);
                v.setOnClickListener(historyClickListener);
                styleTagView(v, 0);
                historyLayout.addView(v);
            }
        } catch (JSONException e) { e.printStackTrace(); }
        // Runs in a later message because layoutFlowChildren reads getWidth, which is 0 for chips
        // that have not been measured yet. The panel is hidden when the history holds no entries.
        historyPanel.post(new Runnable() {
            @Override
            public void run() {
                layoutFlowChildren(DocSearchActivity.this, historyLayout);
                historyPanel.setVisibility(
                        historyLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public final void search(String keyword) {
        // An empty keyword resets the screen to the history state instead of listing all
        // documents.
        if (keyword.equals("")) {
            findViewById(R.id.oh).setVisibility(View.VISIBLE);
            if (resultList.items != null) {
                resultList.items.clear();
                resultList.adapter.notifyDataSetChanged();
            }
            showSearchHistory();
            return;
        }
        // A tag filter's header is dropped because a keyword search replaces that filter.
        resultList.removeHeaderView(tagHeaderView);
        resultList.items.clear();
        try {
            for (JSONObject doc : allDocuments) {
                String title = doc.getString("title");
                // Matching is a case-sensitive substring test on the title. For example, "Inv"
                // matches "Invoice 3" but not "invoice".
                if (title.indexOf(keyword) >= 0) {
                    resultList.items.add(doc);
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }
        resultList.adapter.notifyDataSetChanged();
        findViewById(R.id.oh).setVisibility(View.GONE);
        // History is written only when the search found at least one document.
        if (resultList.items.size() > 0) {
            String store = AppUtils.getPrefString(this, "search_history");
            if (store.equals("")) store = "[]";
            try {
                // The keyword is put first and any older copy of it is skipped. History ["b","a"]
                // searched with "a" becomes ["a","b"].
                JSONArray histArr = new JSONArray();
                JSONArray old = new JSONArray(store);
                histArr.put(keyword);
                for (int i = 0; i < old.length(); i++) {
                    if (!keyword.equals(old.getString(i))) {
                        histArr.put(old.getString(i));
                    }
                }
                AppUtils.putPrefString(this, "search_history", histArr.toString());
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    // Places the children left to right, wrapping to a new row when the width is exceeded.
    public static void layoutFlowChildren(DocSearchActivity activity, RelativeLayout container) {
        // The gap is added before every chip in the width test, including the first chip in a row.
        // With maxWidth 300, a gap of 30px and chips 100px wide, chips land at left 0 and 130. The
        // third chip tests 260+30+100=390>300, so it wraps to left 0 with top set to its height
        // plus 30.
        int maxWidth = container.getWidth()
                - container.getPaddingLeft()
                - container.getPaddingRight();
        int gap = PubDevice.dip2px(activity, 10);
        int curLeft = 0;
        int curTop = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (curLeft + gap + child.getWidth() > maxWidth) {
                // The row step uses the height of the chip that wraps, not the tallest chip in the
                // row above.
                curTop += child.getHeight() + gap;
                curLeft = 0;
            }
            RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) child.getLayoutParams();
            lp.leftMargin = curLeft;
            lp.topMargin = curTop;
            child.setLayoutParams(lp);
            curLeft += child.getWidth() + gap;
        }
    }

    @Override
    public void initBar() {
        // The status bar and the navigation bar both take the skin's "color_toolbar_top" colour.
        super.initBar();
        StatusBarUtil.setStatusBarColor(this,
                SkinHelper.getSkinColor(DocSearchActivity.this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(
                SkinHelper.getSkinColor(DocSearchActivity.this, "color_toolbar_top"));
    }

    @Override
    public void onBackPressed() {
        // While results are shown (oh is hidden), back returns to the history view instead of
        // closing the activity.
        if (findViewById(R.id.oh).getVisibility() == View.GONE) {
            findViewById(R.id.oh).setVisibility(View.VISIBLE);
            searchInput.setText("");
            search("");
            if (resultList.items != null) {
                resultList.items.clear();
                resultList.adapter.notifyDataSetChanged();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // These checks are independent ifs rather than else branches, but each id matches at most
        // one of them.
        if (v.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.h6) {
            // Writing "[]" empties the history, and showSearchHistory then hides the panel.
            AppUtils.putPrefString(this, "search_history", "[]");
            showSearchHistory();
        }
        if (v.getId() == R.id.ec) {
            searchInput.setText("");
            search("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);

        historyPanel  = (RelativeLayout) findViewById(R.id.ol);
        historyLayout = (RelativeLayout) findViewById(R.id.oj);
        tagWrapLayout = (RelativeLayout) findViewById(R.id.a4r);
        tagContainer  = (RelativeLayout) findViewById(R.id.a4q);

        searchInput = (EditText) findViewById(R.id.rq);
        // Returning false lets the keyboard's default handling of the action continue after the
        // search runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String kw = searchInput.getText().toString();
                    search(kw);
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String kw = searchInput.getText().toString();
                // ec is visible only while the input holds text.
                findViewById(R.id.ec)
                        .setVisibility(kw.equals("") ? View.GONE : View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        resultList = (DocListReloadListView) findViewById(R.id.v3);
        resultList.setIsSearch(true);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row id, cast to int, is used as the index into items.
                if (resultList.items == null
                        || resultList.items.size() == 0) return;
                try {
                    JSONObject doc = resultList.items.get((int) id);
                    String path = doc.getString("path");
                    ArrayList<String> paths = new ArrayList<>();
                    // passwordPaths is replaced with a one-element list, so verifyPasswords checks
                    // only the tapped document.
                    passwordPaths = paths;
                    paths.add(path);
                    verifyPasswords(0, new SearchResultHandler(DocSearchActivity.this, path));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        tagHeaderView = new TextView(this);
        tagHeaderView.setTextSize(10.0f);
        tagHeaderView.setTextColor(-7500403);
        tagHeaderView.setBackgroundColor(-526345);
        // The header gets 20dp horizontal and 10dp vertical padding.
        int hdrPad = PubDevice.dip2px(this, 20);
        tagHeaderView.setPadding(hdrPad, hdrPad / 2, hdrPad, hdrPad / 2);

        // Documents are listed once here; later searches filter this snapshot and never reload it.
        rootPath     = FileUtils.getDataPath("");
        allDocuments = listDocuments(rootPath);

        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.h6).setOnClickListener(this);
        findViewById(R.id.ec).setOnClickListener(this);

        // The tag views are added first, and the SearchListUpdater is posted to tagWrapLayout to
        // run after this method returns.
        List<String> tags = FileUtils.collectTags(rootPath);
        tagContainer.removeAllViews();
        tagContainer.setVisibility(View.VISIBLE);
        for (String t : tags) {
            View tagView = createTagView(t, false);
            tagView.setOnClickListener(tagClickListener);
            styleTagView(tagView, 0);
            tagContainer.addView(tagView);
        }
        tagWrapLayout.post(new SearchListUpdater(this, tags));
        showSearchHistory();
    }

    // Asks for the password of each locked path in turn, then notifies the handler.
    public final void verifyPasswords(final int i, final Handler handler) {
        // Precondition: i must be a valid index into passwordPaths. An empty list throws here.
        final String path = passwordPaths.get(i);
        final String pwd = AppUtils.getPassword(this, path);
        // An empty stored password means the path needs no prompt, so the chain moves on. For
        // paths [A unlocked, B locked], i=0 skips straight to a dialog for B. Confirming B's
        // password sends message 1.
        if (pwd.equals("")) {
            if (i == passwordPaths.size() - 1) {
                handler.sendEmptyMessage(1);
            } else {
                verifyPasswords(i + 1, handler);
            }
            return;
        }

        final DialogInputMore dialog = new DialogInputMore(mActivity);
        dialog.title   = getString(com.yalantis.ucrop.R.string.input_title_password_confirm);
        // "%t" in the message template is replaced with the file name of the path.
        dialog.message = getString(com.yalantis.ucrop.R.string.input_content_password_confirm)
                .replace("%t", FileUtils.getFileName(path));
        dialog.addInput(getString(com.yalantis.ucrop.R.string.input_hint_password_confirm), "",
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.listener = new DialogInputMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> inputs) {
                String input = inputs.get(0);

                // The dialog is dismissed only after a correct entry. A wrong entry shows a toast
                // and leaves the dialog open for another try.
                if (input.equals(pwd)) {
                    // Message 1 is sent only after the last index passes, so the handler never
                    // sees a partial check.
                    if (i == passwordPaths.size() - 1) {
                        handler.sendEmptyMessage(1);
                    } else {
                        verifyPasswords(i + 1, handler);
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(mActivity,
                            com.yalantis.ucrop.R.string.input_password_confirm_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        dialog.show();
    }

    // Collects the documents below the path recursively, folders first.
    public final List<JSONObject> listDocuments(String pathBase) {
        // Each folder's contents are gathered recursively and added before the folder item itself.
        // The list is then split into folders first and files after, keeping the relative order
        // within each group.
        ArrayList<JSONObject> allDocs    = new ArrayList<>();
        ArrayList<JSONObject> sortedDocs = new ArrayList<>();
        try {
            JSONArray fileList = FileUtils.loadDocList(this, pathBase);
            for (int i = 0; i < fileList.length(); i++) {
                JSONObject item = fileList.getJSONObject(i);
                if (item.getInt("is_folder") == 1) {
                    // Example: root [F, y], where folder F holds file x. allDocs becomes [x, F,
                    // y], which sorts to [F, x, y].
                    for (JSONObject sub : listDocuments(item.getString("path"))) {
                        allDocs.add(sub);
                    }
                }
                allDocs.add(item);
            }
            for (JSONObject item : allDocs) {
                if (item.getInt("is_folder") == 1) sortedDocs.add(item);
            }
            for (JSONObject item : allDocs) {
                if (item.getInt("is_folder") == 0) sortedDocs.add(item);
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return sortedDocs;
    }
}
