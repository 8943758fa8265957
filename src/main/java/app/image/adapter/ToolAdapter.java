/*
 * Multi-type grid of tool entries from ToolBean items. Each item's type selects its layout, and
 * every row shows a title colored by the current skin. Only type-1 rows also show a rounded icon,
 * whose drawable is found by looking up a mipmap resource by name through reflection, along with a
 * background color.
 */
package app.image.adapter;

import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilaria.cam.scanner.light.R;
import com.kproduce.roundcorners.RoundImageView;

import java.lang.reflect.Field;
import java.util.List;

public class ToolAdapter extends BaseMultiItemQuickAdapter {


    public ToolAdapter(List list) {
        super(list);

        // Item type 0 uses layout e6 and item type 1 uses layout e5. Each item's type must be one
        // of these.
        addItemType(0, R.layout.e6);
        addItemType(1, R.layout.e5);
    }

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        ToolBean toolBean = (ToolBean) o;
        helper.setText(cn.smssdk.gui.R.id.tv_title,
                toolBean.title);

        if (helper.getItemViewType() == 1) {
            RoundImageView iv_pic = helper.getView(R.id.ta);
            iv_pic.setRadius(toolBean.iconRadius);

            int id = 0;
            String resourceName = toolBean.iconRes;
            try {
                // Reads the static int field that has the name iconRes. If no field has that name,
                // id stays 0 and no image is loaded.
                Field field = talvaria.imagetotext.pdfscanner.camera.scanner.R.mipmap.class.getField(resourceName);
                Object value = field.get(null);
                String valueStr = value.toString();
                id = Integer.parseInt(valueStr);
            } catch (NoSuchFieldException
                    | IllegalAccessException
                    | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (id != 0) {
                ImageDocumentUtils.loadResourceImage(id, iv_pic);
            }

            // iconColor must be a string that Color.parseColor accepts, such as "#RRGGBB".
            // Otherwise this call throws, because the exception is not caught.
            iv_pic.setBackgroundColor(Color.parseColor(toolBean.iconColor));
        }

        TextView textView = helper.getView(cn.smssdk.gui.R.id.tv_title);
        // The title color is read from the skin on every bind, so a skin change shows on rows as
        // they are rebound.
        textView.setTextColor(SkinHelper.getSkinColor(textView.getContext(), "color_main_text"));
    }

}
