package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.list.touch.ItemDragHelper;

import scan.doc.core.common.base.actions.SortItemsType;
import app.doclist.actions.SortActivityCallback;
import scan.doc.core.common.base.adapter.MergeSortAdapter;
import app.image.adapter.DragCallback;

import lib.json.core.JsonHelper;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.prilaria.cam.scanner.light.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Lets the user reorder a list of JSON items by dragging. The new order is returned only through
 * the on-screen back button.
 */
public class MergeSortActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public List<JSONObject> jsonItems;

    public int sortType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);

        // Defaults to 1 and is passed back unchanged with the reordered items.
        sortType = getIntent().getIntExtra("type", 1);

        // 返回
        findViewById(R.id.f1).setOnClickListener(new MergeSortActivity$1(this));

        String data = getIntent().getStringExtra("data");

        // "data" must be a JSON array of objects. The adapter works on this same list instance.
        jsonItems = (List) new JsonHelper().fromJson(data,
                new SortItemsType(this).getType());

        recyclerView = (RecyclerView) findViewById(R.id.a0l);

        MergeSortAdapter adapter = new MergeSortAdapter(this, jsonItems);
        recyclerView.setAdapter(adapter);

        DragCallback callback = new DragCallback(adapter);

        // Dragging is handled through the adapter's callback.
        ItemDragHelper touchHelper = new ItemDragHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        adapter.listener = new SortActivityCallback(MergeSortActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
