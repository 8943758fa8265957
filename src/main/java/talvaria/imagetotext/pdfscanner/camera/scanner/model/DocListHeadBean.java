/*
 * Describes one entry of a document-list header by a literal title, a drawable id and an index,
 * and supplies a fixed ten-entry default list.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：文档 top bean
 */
public class DocListHeadBean {
    public String title;

    public int res;

    public int index;

    /**
     * The arguments come as title, index, res, which differs from the field order, so callers must
     * pass the index before the drawable id.
     */
    public DocListHeadBean(String title, int index, int res) {
        this.title = title;
        this.res = res;
        this.index = index;
    }

    /**
     * Builds a new list per call; each index equals the entry's list position, 0 through 9, and
     * titles are hard-coded strings rather than string resources.
     */
    public static List<DocListHeadBean> getDefaultData() {
        List<DocListHeadBean> list = new ArrayList<>();

        list.add(new DocListHeadBean("智能扫描",0, R.drawable.ic_doc_scan));
        list.add(new DocListHeadBean("提取文字",1, R.drawable.ic_doc_text));
        list.add(new DocListHeadBean("扫描证件",2, R.drawable.ic_doc_zjz));
        list.add(new DocListHeadBean("转Excel",3, R.drawable.ic_doc_excel));
        list.add(new DocListHeadBean("转Word",4, R.drawable.ic_to_word));
        list.add(new DocListHeadBean("微信导入",5, R.drawable.ic_doc_wx));
        list.add(new DocListHeadBean("拍证件照",6, R.drawable.ic_doc_zjz_b));
        list.add(new DocListHeadBean("试卷还原",7, R.drawable.ic_doc_sj));
        list.add(new DocListHeadBean("速算批改",8, R.drawable.ic_to_susuan));
        list.add(new DocListHeadBean("更多",9, R.drawable.ic_doc_more));
        return list;
    }
}
