/*
 * Describes an action button by a numeric id, a drawable id and a string resource id, and supplies
 * the six fixed actions.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：操作
 */
public class HomeActionBean {

    public int res;
    public int id;
    public int title;

    /**
     * Takes the id first, then the drawable id, then the title; title is an int string resource
     * id, not text.
     */
    public HomeActionBean(int id, int res, int title) {
        this.id = id;
        this.res = res;
        this.title = title;
    }

    /**
     * Returns a new list whose ids run from 1 to 6 in list order, so each id is its position plus
     * one.
     */
    public static List<HomeActionBean> getData() {
        final List<HomeActionBean> list = new ArrayList<>();

        list.add(new HomeActionBean(1, R.drawable.ic_image_list_share, R.string.image_list_share));
        list.add(new HomeActionBean(2, R.drawable.ic_image_list_remove, R.string.btn_remove));
        list.add(new HomeActionBean(3, R.drawable.ic_lock, R.string.text_lock));
        list.add(new HomeActionBean(4, R.drawable.ic_move, R.string.text_move));
        list.add(new HomeActionBean(5, R.drawable.ic_save, R.string.text_save_photo));
        list.add(new HomeActionBean(6, R.drawable.ic_merge, R.string.text_hb));
        return list;
    }


}
