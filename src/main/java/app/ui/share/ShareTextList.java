/*
 * Gson type token for ArrayList<String>, so a list can be deserialized with its String element
 * type.
 */
package app.ui.share;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ShareTextList extends TypeToken<ArrayList<String>> {
}
