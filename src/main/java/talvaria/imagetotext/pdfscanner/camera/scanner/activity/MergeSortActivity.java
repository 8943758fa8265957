/*
 * Shows a list of JSON documents that the caller passes in as a Gson string under the "data"
 * extra, and lets the user reorder them by dragging. jsonItems is handed to DocumentAdapter and is
 * the same field that MergeSortBackListener serializes when the back button is tapped. The "type"
 * extra is only stored in sortType for that listener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.doclist.actions.MergeSortLoader;
import app.doclist.actions.MergeSortDocumentItemListener;
import app.image.adapter.DocumentAdapter;
import app.image.adapter.DragCallback;

import com.google.gson.Gson;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.prilaria.cam.scanner.light.R;

import java.util.List;

import org.json.JSONObject;

public class MergeSortActivity extends BaseActivity {
    public RecyclerView recyclerView;
    /**
     * Raw-typed result of the Gson parse; the element type comes from MergeSortLoader's getType.
     * It is null when the "data" extra is missing, because Gson returns null for null input.
     */
    public List<JSONObject> jsonItems;

    /**
     * Defaults to 1 when the "type" extra is absent. Its only use is the JsonBatch event.
     */
    public int sortType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);

        sortType = getIntent().getIntExtra("type", 1);

        // 返回
        findViewById(R.id.f1).setOnClickListener(new MergeSortBackListener(this));

        String data = getIntent().getStringExtra("data");

        jsonItems = (List) new Gson().fromJson(data,
                new MergeSortLoader(this).getType());

        recyclerView = (RecyclerView) findViewById(R.id.a0l);

        DocumentAdapter adapter = new DocumentAdapter(this, jsonItems);
        recyclerView.setAdapter(adapter);

        DragCallback callback = new DragCallback(adapter);

        // ItemTouchHelper routes drag gestures on the list to DragCallback, which wraps the same
        // adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        adapter.listener = new MergeSortDocumentItemListener(MergeSortActivity.this);
    }

    @Override
    public void onBackPressed() {
        // System back only calls super, so it finishes without the result or event that the f1
        // button produces.
        super.onBackPressed();
    }
}
