/*
 * Shows the saved HTML notes as a searchable list and opens the editor for a new or chosen note.
 * onResume reloads each JSON file from the HTML data folder into allItems, then filterItems copies
 * the matches into filteredItems, which the inner adapter renders below a search header. Tapping a
 * row passes its file path to HtmlEditorActivity through MainActivity's shared params, and a long
 * press offers deletion, after which both lists are rebuilt. Filtering runs only on the keyboard
 * search action or the clear button; typing just toggles the clear button.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ListLayoutRunnable;
import app.helper.AppUtils;
import app.scanner.util.SkinHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import cn.smssdk.gui.R;

import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubBaseMainActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlListActivity extends BaseActivity implements View.OnClickListener {
    public static final int defaultIndex = 0;
    public ListView listView;
    public HtmlListAdapter adapter;
    /**
     * Every item parsed from disk, each with "path" and "date" keys added; filteredItems holds the
     * subset the adapter shows.
     */
    public List<JSONObject> allItems;
    public List<JSONObject> filteredItems;
    public EditText searchEdit;
    /**
     * Placeholder row for an empty result, inflated once by the adapter and then reused.
     */
    public View emptyView = null;
    public View headerView;

    /**
     * Rebuilds allItems from scratch; an exception on any file ends the loop, so files listed
     * after it are not loaded but earlier ones stay.
     */
    public final void loadItems() {
        this.allItems.clear();
        File file = new File(AppUtils.getHtmlDataPath(""));
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            for (File f : file.listFiles()) {
                String text = AppUtils.readFileText(f.getPath());
                JSONObject object = new JSONObject(text);
                // The stored path is what the click handlers hand to the editor and to deleteFile.
                object.put("path", f.getPath());
                // Uses the file's last-modified time, not a value from inside the JSON.
                object.put("date", dateFormat.format(new Date(f.lastModified())));
                this.allItems.add(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-sensitive substring match on title or content, and empty search text keeps every item;
     * a missing key throws before notifyDataSetChanged, leaving the items matched so far.
     */
    public final void filterItems() {
        this.filteredItems.clear();
        String text = this.searchEdit.getText().toString();
        try {
            for (JSONObject object : allItems) {
                if (text.equals("")
                        || object.getString("title").indexOf(text) >= 0
                        || object.getString("content").indexOf(text) >= 0) {
                    this.filteredItems.add(object);
                }
            }
            this.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            // html_path is the key an item click sets in the same shared params, so removing it
            // first means a new-note launch carries no path from an earlier tap.
            MainActivity.getParams(this).remove("html_path");
            this.startActivity(new Intent(this, HtmlEditorActivity.class));
        }
        // The clear button empties the search and refilters right away, restoring the full list.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ec) {
            searchEdit.setText("");
            filterItems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.prilaria.cam.scanner.light.R.layout.u);
        reInit(PubBaseMainActivity.activity);
        // Both lists exist before the adapter is attached, since getCount reads filteredItems
        // whenever the list lays out.
        this.allItems = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
        listView = findViewById(com.prilaria.cam.scanner.light.R.id.v3);
        this.adapter = new HtmlListAdapter();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check stops a tap on the empty placeholder from looking up an item; a
                // tap on the header gives an id outside the list, and that exception is caught and
                // printed.
                if (filteredItems != null && filteredItems.size() > 0) {
                    try {
                        // the item id skips the header row
                        JSONObject object = filteredItems.get((int) id);
                        MainActivity.getParams(HtmlListActivity.this).put("html_path",object.getString("path"));
                        HtmlListActivity.this.startActivity(new Intent(HtmlListActivity.this, HtmlEditorActivity.class));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (filteredItems != null && filteredItems.size() != 0) {
                    try {
                        JSONObject object = filteredItems.get((int) id);
                        final String path = object.getString("path");
                        final DialogCheck builder = new DialogCheck(mActivity);
                        builder.setTitleText(getString(com.yalantis.ucrop.R.string.pop_doc_remove_title));
                        builder.setMessageText(getString(com.yalantis.ucrop.R.string.pop_doc_remove_content));
                        builder.listener = new DialogCheck.DialogCheckListener() {
                            @Override
                            public void onDone() {
                                // After deleting, both lists are rebuilt and the current search
                                // text is applied again.
                                AppUtils.deleteFile(path);
                                loadItems();
                                filterItems();
                            }
                            @Override
                            public void onCancle() {

                            }
                        };
                        builder.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the long press, so the normal item click does not also
                // open the editor.
                return true;
            }
        });
        headerView = SkinHelper.inflateSkinned(this, com.prilaria.cam.scanner.light.R.layout.eq, null);
        searchEdit = headerView.findViewById(com.prilaria.cam.scanner.light.R.id.rq);
        // Adding the header shifts every row's position by one, which is why the handlers index by
        // id rather than position.
        listView.addHeaderView(headerView);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterItems();
                }
                // Returning false lets the keyboard go on with its default handling after the
                // filter runs.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchEdit.getText().toString();
                // The clear button is shown only while there is text to clear.
                headerView.findViewById(com.prilaria.cam.scanner.light.R.id.ec).setVisibility(text.equals("") ? View.GONE
                        : View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.findViewById(R.id.btn_add).setOnClickListener(this);
        headerView.findViewById(com.prilaria.cam.scanner.light.R.id.ec).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Loading here rather than in onCreate picks up notes saved or changed in the editor when
        // the user comes back.
        super.onResume();
        this.loadItems();
        this.filterItems();
    }

    public class HtmlListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // one placeholder row is shown when nothing matches
            return (filteredItems.size() == 0) ? 1 : filteredItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads items through the adapter; the click handlers use filteredItems
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The click handlers use this id as the index into filteredItems.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // -1 is ListView's ignore type, so the shared placeholder is never handed back as a
            // convertView for a real row.
            return (filteredItems.size() == 0) ? -1 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (filteredItems.size() == 0) {
                if (emptyView == null) {
                    emptyView = SkinHelper.inflateSkinned(HtmlListActivity.this, com.prilaria.cam.scanner.light.R.layout.cc, null);
                    // Colour 0 is fully transparent, so the list background shows through the
                    // placeholder.
                    emptyView.setBackgroundColor(0);
                    emptyView.post(new ListLayoutRunnable(HtmlListActivity.this));
                }
                return emptyView;
            }
            // A recycled row always has type 1, so it is a note row and its three text views can
            // be refilled.
            View view = convertView;
            if (view == null) {
                view = SkinHelper.inflateSkinned(HtmlListActivity.this, com.prilaria.cam.scanner.light.R.layout.ca, null);
            }
            // Without a header offset here, position 0 is the first note, because ListView passes
            // positions within this adapter.
            JSONObject object = filteredItems.get(position);
            TextView tv;
            try {
                tv = view.findViewById(com.prilaria.cam.scanner.light.R.id.a5g);
                tv.setText(object.getString("date"));
                tv = view.findViewById(com.yalantis.ucrop.R.id.text_title);
                tv.setText(object.getString("title"));

                // strip HTML tags and &nbsp; for the preview text
                String content = object.getString("content");
                // For example, "<p>a&nbsp;b</p>" becomes "ab".
                content = content.replaceAll("<[^>]+>|\\&nbsp;", "");
                tv = view.findViewById(com.prilaria.cam.scanner.light.R.id.a5e);
                tv.setText(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
