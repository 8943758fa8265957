/*
 * Holder for one entry: the constructor stores a context, name, note and type, the span offsets
 * start at 0 from the instance initializer, and spannedText stays null until assigned.
 */
package app.idphoto;

import android.content.Context;
import android.text.SpannableStringBuilder;

public class ZjzItemDraft {

    public String itemName;

    public String itemNote;

    public int itemType;

    public SpannableStringBuilder spannedText;

    public int spanStart;

    public int spanEnd;

    public Context context;

    {
        spanStart = 0;
        spanEnd = 0;
    }

    /**
     * 构造函数
     * @param context 上下文对象
     * @param name 条目名称
     * @param note 条目描述
     * @param type 条目类型
     */
    public ZjzItemDraft(
            Context context,
            String name,
            String note,
            int type) {
        this.context = context;
        this.itemName = name;
        this.itemNote = note;
        this.itemType = type;
    }
}
