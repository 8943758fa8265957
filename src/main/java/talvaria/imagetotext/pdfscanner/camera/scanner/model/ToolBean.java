/*
 * Adapts a tool item to a multi-type list adapter: getItemType reports 1 for beans built with tool
 * data and 0 for the no-argument form, whose inherited fields stay null or zero.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 描述：工具列表 bean
 */
public class ToolBean extends ToolJsonBean.ToolItemBean implements MultiItemEntity {

    public int itemType;

    public ToolBean(String title, int id, String iconRes, String iconColor, int iconRadius) {
        super(title, id, iconRes, iconColor, iconRadius);
        itemType = 1;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public ToolBean() {
        itemType = 0;
    }


}
