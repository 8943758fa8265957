/*
 * Translates a text between languages picked from a cached list and lets the user copy or share
 * the result. onCreate takes the original from the shared params map, loads languageList, empty if
 * parsing fails, and shows the labels for sourceLang and targetLang. The two language buttons open
 * list dialogs whose listeners receive this activity. translate fetches an access token and posts
 * the request on a worker thread, parses the reply with parseResult and updates the views on the
 * UI thread. It runs from the translate button or automatically at start. sourceLang and
 * targetLang are read only when a request body is built.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.config.RemoteConfigParser;
import app.dialog.StringListDialog;
import app.doclist.actions.TextTransSourceListener;
import app.doclist.actions.TextTransTargetListener;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.StringResponseListener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.obmeren.publicklib.model.PubDevice;
import com.prilaria.cam.scanner.light.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates a text. The original comes from text_trans_original (recognised text, or empty when
 * opened as a tool); the result can be copied or shared. Recognised text ("auto" extra, default
 * true) is translated as soon as the screen opens.
 */
public class TextTransActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Languages as {"value": code, ...}. Entry 0 is automatic detection, offered for the source
     * only, so the target list starts at entry 1.
     */
    public JSONArray languageList;
    /**
     * Codes compared with "value" in languageList; the defaults are automatic detection and
     * English.
     */
    public String sourceLang = "auto";
    public String targetLang = "en";

    public EditText originalText;
    public TextView resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_trans);

        originalText = findViewById(R.id.trans_original);
        resultText = findViewById(R.id.trans_result);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.trans_source).setOnClickListener(this);
        findViewById(R.id.trans_target).setOnClickListener(this);
        findViewById(R.id.btn_trans).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        // A missing entry leaves the box empty and also stops the automatic translation below.
        String original = (String) MainActivity.getParams(this).get("text_trans_original");
        originalText.setText(original == null ? "" : original);

        try {
            languageList = new JSONArray(FileUtils.readFileText(PubDevice.getPath("text_cache/langlist_fanyi")));
        } catch (JSONException e) {
            e.printStackTrace();
            // With an empty list, loadLanguages and both dialogs work on zero entries, and the
            // labels keep their layout text.
            languageList = new JSONArray();
        }
        loadLanguages();

        // Needs both the extra, true when absent, and a non-empty original; e.g. a launch with no
        // text waits for the translate button.
        if (getIntent().getBooleanExtra("auto", true) && !TextUtils.isEmpty(original)) {
            translate();
        }
    }

    /**
     * Shows the labels of the chosen source and target languages.
     */
    public final void loadLanguages() {
        try {
            for (int i = 0; i < languageList.length(); i++) {
                JSONObject json = languageList.getJSONObject(i);
                String label = json.getString(getString(R.string.lang_key));
                // Source and target are matched separately, so "auto" and "en" set the two labels
                // from two different entries.
                if (json.getString("value").equals(sourceLang)) {
                    ((TextView) findViewById(R.id.trans_source)).setText(label);
                }
                if (json.getString("value").equals(targetLang)) {
                    ((TextView) findViewById(R.id.trans_target)).setText(label);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels of the languages from entry first on.
     */
    public final ArrayList<String> languageLabels(int first) throws JSONException {
        ArrayList<String> labels = new ArrayList<String>();
        // With first = 1 and a list of one or no entries, the target dialog is empty.
        for (int i = first; i < languageList.length(); i++) {
            labels.add(languageList.getJSONObject(i).getString(getString(R.string.lang_key)));
        }
        return labels;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }

        // Both dialog branches share this try; a JSON error while building labels shows no dialog.
        try {
            if (view.getId() == R.id.trans_source) {
                // Source dialog index i names entry i, while target dialog index i names entry i +
                // 1 because its labels start at 1.
                StringListDialog listDialog = new StringListDialog(this, languageLabels(0), view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2);
                listDialog.listener = new TextTransSourceListener(this);
                listDialog.show();
            }
            if (view.getId() == R.id.trans_target) {
                StringListDialog listDialog = new StringListDialog(this, languageLabels(1), view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2);
                listDialog.listener = new TextTransTargetListener(this);
                listDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (view.getId() == R.id.btn_trans) {
            translate();
        }

        if (view.getId() == R.id.btn_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever the result view shows, which is empty before any translation.
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", resultText.getText()));
            Toast.makeText(this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        }

        if (view.getId() == R.id.btn_share) {
            shareTextContent(getString(R.string.app_name), resultText.getText().toString());
        }
    }

    /**
     * Sends the original to the Baidu text translation service (same access token as text
     * recognition) and shows the translated lines.
     */
    public final void translate() {
        final String text = originalText.getText().toString();
        // An empty original starts no loading view and no request.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showLoading();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread; sourceLang and targetLang are read when the body
                    // is built below, so a language picked later applies to the next request.
                    String token = ImageDocumentUtils.getBaiduToken(TextTransActivity.this, RemoteConfigParser.apiKey, RemoteConfigParser.apiSecret);
                    String url = ScannerEndpoints.baiduHost + "/rpc/2.0/mt/texttrans/v1?access_token=" + token;
                    JSONObject body = new JSONObject();
                    body.put("from", sourceLang);
                    body.put("to", targetLang);
                    body.put("q", text);
                    FileUtils.postJson(TextTransActivity.this, url, body.toString(), new StringResponseListener() {
                        @Override
                        public void onResponse(String response, Throwable error) {
                            // Parsing runs in the callback's own thread; only the view updates are
                            // posted to the UI thread.
                            final String translated = parseResult(response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hiddenLoading();
                                    // An empty parse, whether from no reply, an error reply or no
                                    // lines, shows the network error toast and keeps the previous
                                    // result.
                                    if (TextUtils.isEmpty(translated)) {
                                        FileUtils.showToastRes(TextTransActivity.this, R.string.net_error);
                                    } else {
                                        resultText.setText(translated);
                                    }
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The translated lines of result.trans_result, one per line; "" when there are none.
     */
    public static String parseResult(String response) {
        StringBuilder translated = new StringBuilder();
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        try {
            // Example: {"result":{"trans_result":[{"dst":"Hi"},{"dst":"there"}]}} gives
            // "Hi\nthere"; a reply without "result" gives "".
            JSONObject result = new JSONObject(response).optJSONObject("result");
            JSONArray lines = result == null ? null : result.optJSONArray("trans_result");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                if (translated.length() > 0) {
                    translated.append("\n");
                }
                // optString gives "" for a line without "dst", so such a line still adds its
                // separator.
                translated.append(lines.getJSONObject(i).optString("dst"));
            }
        } catch (JSONException e) {
            // Invalid JSON returns whatever was built before the error, which is "" when the reply
            // itself cannot be parsed.
            e.printStackTrace();
        }
        return translated.toString();
    }
}
