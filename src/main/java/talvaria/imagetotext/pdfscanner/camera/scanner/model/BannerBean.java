/*
 * Holds the slides of a banner carousel as resource ids plus one flag, and builds the fixed set of
 * slides in one static method.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：轮播图数据
 */
public class BannerBean {

    /**
     * title and des hold string resource ids and bg a mipmap id, all from the R class of the
     * com.yalantis.ucrop package, so they are ints that must be resolved through resources before
     * display.
     */
    public int title;
    public int des;
    public int bg;
    public boolean isOther;

    public BannerBean(int title, int des, int bg, boolean isOther) {
        this.title = title;
        this.des = des;
        this.bg = bg;
        this.isOther = isOther;
    }

    /**
     * Builds a new list on every call with four slides; only the last one has isOther set to true.
     */
    public static List<BannerBean> getData() {
        final List<BannerBean> list = new ArrayList<>();

        list.add(new BannerBean(R.string.banner_title0, R.string.banner_des0, R.mipmap.ic_banner_0, false));
        list.add(new BannerBean(R.string.banner_title1, R.string.banner_des1, R.mipmap.ic_banner_1, false));
        list.add(new BannerBean(R.string.banner_title2, R.string.banner_des2, R.mipmap.ic_banner_2, false));
        list.add(new BannerBean(R.string.banner_title3, R.string.banner_des3, R.mipmap.ic_banner_3, true));
        return list;
    }


}
