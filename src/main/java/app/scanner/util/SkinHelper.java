/*
 * Resolves named skin values and applies them to view trees. getSkinColor maps a key either to an
 * attribute of the Context's current theme or to an entry of skinValues, chosen by the
 * "skin_number" preference. applySkin walks a view and all its descendants and reads
 * "property:key" pairs from each content description. It resolves each key through getSkinColor
 * and sets the matching property. inflateSkinned does the same right after inflating a layout.
 */
package app.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.me.utils.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinHelper {

    /**
     * Maps each key to one value per skin, index 0 first. drawable_ keys hold drawable resource
     * ids and color_ keys hold packed ARGB colors. Entries whose two values match look the same in
     * every skin.
     */
    public static Map<String, int[]> skinValues = new HashMap<>();

    static {
        skinValues.put("drawable_tab0", new int[]{R.drawable.ic_tab0, R.drawable.ic_tab0});
        skinValues.put("drawable_tab1", new int[]{R.drawable.ic_tab1, R.drawable.ic_tab1});
        skinValues.put("drawable_tab2", new int[]{R.drawable.ic_tab2, R.drawable.ic_tab2});
        skinValues.put("drawable_tab3", new int[]{R.drawable.ic_tab3, R.drawable.ic_tab3});
        skinValues.put("drawable_search", new int[]{R.drawable.ic_search_black, R.drawable.ic_search_white});
        skinValues.put("drawable_more", new int[]{R.drawable.ic_more_black, R.drawable.ic_more_white});
        skinValues.put("drawable_newfolder", new int[]{R.drawable.ic_doc_folder_w, R.drawable.ic_doc_folder_w});
        skinValues.put("drawable_order", new int[]{R.drawable.ic_doc_order_w, R.drawable.ic_doc_order_w});
        skinValues.put("drawable_count_bg", new int[]{R.drawable.shape_round_sixth_font, R.drawable.shap_round_black});
        skinValues.put("drawable_type_bg", new int[]{R.drawable.shap_round_type_white, R.drawable.shap_round_type_black});
        skinValues.put("drawable_empty", new int[]{R.drawable.ic_empty_w, R.drawable.ic_empty_b});

        skinValues.put("color_background", new int[] {-1838339, -15329245});
        skinValues.put("color_line_tab", new int[] {-3355444, -14408668});
        skinValues.put("color_docbg", new int[] {-723201, -15461089});
        skinValues.put("color_text", new int[] {-12763843, -1});
        skinValues.put("color_text_title", new int[] {-568319968, -335544321});
        skinValues.put("color_text_date", new int[] {-7039852, 1174405119});
        skinValues.put("color_text_subtitle", new int[] {-11382190, -855638017});
        skinValues.put("color_text_count", new int[] {-12500671, -1});
        skinValues.put("color_text_doctab", new int[] {2134719805, Integer.MAX_VALUE});

    }

    /**
     * Same result as getSkinColor; depending on the key it returns a color or a drawable resource
     * id.
     */
    public static int getColor(Context context, String key) {
        return getSkinColor(context, key);
    }

    /**
     * Keys named in the switch are read from the theme, whatever skinValues holds for them; every
     * other key must exist in skinValues. Passing true resolves references, so an attribute
     * pointing at a color resource yields that color in data.
     */
    public static int getSkinColor(Context context, String key) {
        TypedValue colorValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        switch (key) {
            case "color_background":
                theme.resolveAttribute(R.attr.main_background_color, colorValue, true);
                return colorValue.data;
            case "color_second_background":
                theme.resolveAttribute(R.attr.second_background_color, colorValue, true);
                return colorValue.data;

            case "color_fifth_text":
                theme.resolveAttribute(R.attr.fifth_font_color, colorValue, true);
                return colorValue.data;
            case "color_forth_text":
                theme.resolveAttribute(R.attr.forth_font_color, colorValue, true);
                return colorValue.data;
            case "color_third_text":
                theme.resolveAttribute(R.attr.third_font_color, colorValue, true);
                return colorValue.data;
            case "color_second_text":
                theme.resolveAttribute(R.attr.second_font_color, colorValue, true);
                return colorValue.data;
            case "color_main_text":
                theme.resolveAttribute(R.attr.main_font_color, colorValue, true);
                return colorValue.data;

            case "color_sixth_text":
                theme.resolveAttribute(R.attr.sixth_font_color, colorValue, true);
                return colorValue.data;

            case "color_main_module":
                theme.resolveAttribute(R.attr.main_module_color, colorValue, true);
                return colorValue.data;
            case "color_module_color_pressed":
                theme.resolveAttribute(R.attr.main_module_color_pressed, colorValue, true);
                return colorValue.data;

            case "color_line":
                theme.resolveAttribute(R.attr.space_line_color, colorValue, true);
                return colorValue.data;

            case "color_toolbar_top":
                theme.resolveAttribute(R.attr.toolbar_top_bg, colorValue, true);
                return colorValue.data;
            case "color_toolbar_bottom":
                theme.resolveAttribute(R.attr.toolbar_bottom_bg, colorValue, true);
                return colorValue.data;
            case "color_main_function_light":
                theme.resolveAttribute(R.attr.main_function_color_light, colorValue, true);
                return colorValue.data;
            case "color_main_function":
                theme.resolveAttribute(R.attr.main_function_color, colorValue, true);
                return colorValue.data;
            case "color_main_function_trans_50":
                theme.resolveAttribute(R.attr.main_function_trans_50_color, colorValue, true);
                return colorValue.data;
            case "color_main_function_pressed":
                theme.resolveAttribute(R.attr.main_function_color_pressed, colorValue, true);
                return colorValue.data;
            case "color_text_tab":
                theme.resolveAttribute(R.attr.tab_text_default_color, colorValue, true);
                return colorValue.data;
            case "color_trans":
                theme.resolveAttribute(R.attr.module_trans_bg, colorValue, true);
                return colorValue.data;

            default:
                // The "user_settings" preference is read on every call, so a changed skin_number
                // takes effect the next time a view is skinned.
                SharedPreferences preferences = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
                int skinNum = preferences.getInt("skin_number", 0);
                int[] value = skinValues.get(key);
                // Out-of-range skin numbers fall back to the first entry: with two entries,
                // skin_number 1 picks index 1 and skin_number 5 picks index 0.
                int index = value.length - 1 >= skinNum ? skinNum : 0;
                return value[index];
        }
    }

    /**
     * Builds a flat list that starts with the given view. When that view is a ViewGroup, each
     * child is added, followed by the list gathered from that child, so descendants at any depth
     * are included.
     */
    public static List<View> collectViews(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view != null && view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                views.add(child);
                views.addAll(collectViews(child));
            }
        }
        return views;
    }

    /**
     * View.inflate with a non-null parent attaches the layout to the parent and returns the
     * parent, so the whole parent tree is reskinned, not only the new views. With a null parent
     * the new layout root is returned and skinned.
     */
    public static View inflateSkinned(Context context, int layout, ViewGroup parent) {
        View view = View.inflate(context, layout, parent);
        applySkin(context, view);
        return view;
    }

    /**
     * Views without a content description are left alone. A description such as
     * "background:color_background;textColor:color_text" sets two properties. Pieces without
     * exactly one colon are ignored, and so are unknown property names.
     */
    public static void applySkin(Context context, View view) {
        List<View> views = collectViews(view);

        for (View childView : views) {
            CharSequence desc = childView.getContentDescription();
            if (desc == null) continue;
            // content description holds "property:skinKey" pairs separated by ';'
            for (String skin : desc.toString().split(";")) {
                String[] skinPair = skin.split(":");
                if (skinPair.length != 2) continue;
                // The key is resolved before the property is checked, so every key in a
                // well-formed pair must be valid for getSkinColor, even when its property is
                // unknown.
                int value = getSkinColor(context, skinPair[1]);
                switch (skinPair[0]) {
                    case "background":
                        childView.setBackgroundColor(value);
                        break;
                    // backgroundResource and src need a key whose value is a drawable id, such as
                    // drawable_empty; the color cases need a color key.
                    case "backgroundResource":
                        childView.setBackgroundResource(value);
                        break;
                    case "backgroundTint":
                        // ColorStateList.valueOf gives one tint for every state.
                        childView.setBackgroundTintList(ColorStateList.valueOf(value));
                        break;
                    // The typed cases cast the view, so the property must match its class.
                    // textColor and drawableTint need a TextView, the edit cases an EditText,
                    // colorFilter an ImageView, and colorFilterBtn an ImageButton.
                    case "textColor":
                        ((TextView) childView).setTextColor(value);
                        break;
                    case "editTextColor":
                        ((EditText) childView).setTextColor(value);
                        break;
                    case "editHintColor":
                        ((EditText) childView).setHintTextColor(value);
                        break;
                    // TextViewCompat applies the tint to compound drawables across API levels.
                    case "drawableTint":
                        TextView textView = ((TextView) childView);
                        TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(value));
                        break;
                    case "colorFilter":
                        ((ImageView) childView).setColorFilter(value);
                        break;
                    case "colorFilterBtn":
                        ((ImageButton) childView).setColorFilter(value);
                        break;
                    case "src":
                        ((ImageView) childView).setImageResource(value);
                        break;
                }
            }
        }
    }

}
