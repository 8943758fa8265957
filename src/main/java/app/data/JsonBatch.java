/*
 * Pairs a list of JSON objects with a count, keeping the caller's list reference as given. The
 * constructor always overwrites the count's default of 1.
 */
package app.data;

import java.util.List;

import org.json.JSONObject;

public class JsonBatch {
    public List<JSONObject> items;
    public int count=1;
    public JsonBatch(List<JSONObject> items, int count ) {
        this.items = items;
        this.count = count;
    }
}
