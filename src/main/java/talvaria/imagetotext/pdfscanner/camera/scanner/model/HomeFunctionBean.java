/*
 * Describes a home-screen function card by title and description string ids, a type code, a
 * background mipmap id and an index, and supplies the fixed list of eight cards.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：主页面功能数据
 */
public class HomeFunctionBean {
    public int title;

    public int des;

    /**
     * The type codes are plain ints with no constants here; each entry in getData uses a different
     * one.
     */
    public int type;

    public int bg;

    /**
     * index is separate from list order: getData lists entries with index values 0, 1, 6, 7, 2, 3,
     * 4, 5, so code that needs a card by its index cannot use its list position.
     */
    public int index;

    public HomeFunctionBean(int title, int des, int type, int bg, int index) {
        this.title = title;
        this.des = des;
        this.type = type;
        this.bg = bg;
        this.index = index;
    }

    public static List<HomeFunctionBean> getData() {
        final List<HomeFunctionBean> list = new ArrayList<>();

        list.add(new HomeFunctionBean(R.string.function_title1, R.string.function_des1, 11, R.mipmap.ic_home_func_1,0));
        list.add(new HomeFunctionBean(R.string.function_title2, R.string.function_des2, 21, R.mipmap.ic_home_func_2,1));
        // This entry and the next two all use ic_home_func_3 as their background.
        list.add(new HomeFunctionBean(R.string.wx_import, R.string.wx_import_des, 32, R.mipmap.ic_home_func_3,6));
        list.add(new HomeFunctionBean(R.string.pic_2_word, R.string.pic_2_word_des, 33, R.mipmap.ic_home_func_3,7));
        list.add(new HomeFunctionBean(R.string.function_title3, R.string.function_des3, 31, R.mipmap.ic_home_func_3,2));
        list.add(new HomeFunctionBean(R.string.function_title4, R.string.function_des4, 41, R.mipmap.ic_home_func_4,3));
        list.add(new HomeFunctionBean(R.string.function_title5, R.string.function_des5, 51, R.mipmap.ic_home_func_5,4));
        list.add(new HomeFunctionBean(R.string.function_title6, R.string.function_des6, 61, R.mipmap.ic_home_func_6,5));
        return list;
    }
}
