/*
 * Describes tiles by a literal title, an optional description, a mipmap id and an index, with two
 * static builders that each return four tiles, one for a function row and one for a top row.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class HomeV3Bean {
    public String title;
    public String des;
    public int res;
    public int index;

    /**
     * Leaves des null, which is what every entry from getFuncData gets.
     */
    public HomeV3Bean(String title,int res,int index) {
        this.title = title;
        this.res = res;
        this.index = index;
    }

    public HomeV3Bean(String title, String des,int res,int index) {
        this.title = title;
        this.des = des;
        this.res = res;
        this.index = index;
    }

    /**
     * Returns a fresh list of four function tiles whose index matches their position, 0 to 3.
     */
    public static List<HomeV3Bean> getFuncData(){
        List<HomeV3Bean> list = new ArrayList<>();

        list.add(new HomeV3Bean("图片转PDF",R.mipmap.home_v3_func1,0));
        list.add(new HomeV3Bean("图片转word",R.mipmap.home_v3_func2,1));
        list.add(new HomeV3Bean("试卷还原",R.mipmap.home_v3_func3,2));
        list.add(new HomeV3Bean("PDF工具箱",R.mipmap.home_v3_func4,3));
        return list;
    }

    /**
     * Returns a fresh list of four top tiles, index 0 to 3, all sharing the same description text.
     */
    public static List<HomeV3Bean> getTopData() {
        List<HomeV3Bean> list = new ArrayList<>();

        list.add(new HomeV3Bean("电子版制作", "纸质稿变为电子版",R.mipmap.home_v3_top1,0));
        list.add(new HomeV3Bean("证件扫描", "纸质稿变为电子版",R.mipmap.home_v3_top2,1));
        list.add(new HomeV3Bean("拍图识字", "纸质稿变为电子版",R.mipmap.home_v3_top3,2));
        list.add(new HomeV3Bean("证件照制作", "纸质稿变为电子版",R.mipmap.home_v3_top4,3));
        return list;
    }
}
