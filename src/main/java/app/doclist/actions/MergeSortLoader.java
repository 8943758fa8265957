/*
 * A TypeToken subclass, so Gson can read the List<JSONObject> type from its generic superclass;
 * the constructor keeps nothing.
 */
package app.doclist.actions;

import com.google.gson.reflect.TypeToken;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MergeSortActivity;

import java.util.List;

import org.json.JSONObject;

public class MergeSortLoader extends TypeToken<List<JSONObject>> {

    public MergeSortLoader(MergeSortActivity activity) { }
}
