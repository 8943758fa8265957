/*
 * Orders file-list entries held as JSONObjects. The entry whose path equals
 * AppUtils.getExportPath("") goes first, and folders (is_folder 1) come before files. Entries of
 * the same kind are ordered by date_edit, or by title under a Chinese-locale Collator. Order is
 * ascending when order is 0 and descending otherwise.
 */
package app.scanner.util;

import app.helper.AppUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSortComparator implements Comparator {
    /**
     * Any value other than "date_edit" sorts by title, and it must be set to a non-null value
     * before sorting.
     */
    public String sortField;
    public int order;
    public java.text.Collator collator = null;

/**
 * @param f1 第一个文件夹, f2 第二个文件夹，前后两个用于比较
 * @return 为负数(小于0)的时候 前者比后者小，升序
 * 为0的时候 前者和后者相等
 * 为正数(大于0)的时候 前者比后者大，降序
 * 如 当返回的结果是负数的时候，position为前的list的item会在position为后的前面，即前面的item已经比后面小了
 */
@Override
public int compare(Object f1, Object f2) {
    // Created lazily on the first comparison and then reused.
    if (collator == null) {
        collator = java.text.Collator.getInstance(java.util.Locale.CHINA);
    }

    int result = 0;
    try {
        JSONObject file1 = (JSONObject) f1;
        JSONObject file2 = (JSONObject) f2;

        if (file1.getString("path").equals(AppUtils.getExportPath(""))) {
            return -1;
        } else if (file2.getString("path").equals(AppUtils.getExportPath(""))) {
            return 1;
        }

        if (file1.getInt("is_folder") == 1 && file2.getInt("is_folder") == 1 ||
                file1.getInt("is_folder") == 0 && file2.getInt("is_folder") == 0) {
            if (sortField.equals("date_edit")) {
                if (order == 0) {
                    result = Long.compare(file1.getLong("date_edit"), file2.getLong("date_edit"));
                } else {
                    result = Long.compare(file2.getLong("date_edit"), file1.getLong("date_edit"));
                }
            } else {
                String name1 = file1.getString("title");
                String name2 = file2.getString("title");
                if (order == 0) {//ascending 根据order排序，order 0 表正序 1表逆序
                    //升序
                    result = collator.compare(name1, name2);
                } else {
                    //降序
                    result = collator.compare(name2, name1);
                }
            }
        } else if (file1.getInt("is_folder") == 1) {
            // A folder against a file gives -1 whatever the order, so folders stay ahead in both
            // directions.
            result = -1;
        } else if (file2.getInt("is_folder") == 1) {
            result = 1;
        }
    } catch (JSONException e) {
        // A missing or mistyped key ends the comparison with the result held so far, usually 0, so
        // the pair counts as equal.
        e.printStackTrace();
    }

    return result;
}


}
