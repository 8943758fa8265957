/*
 * Describes a tool catalogue as groups, each with a name, a numeric typeId and a list of tool
 * items, and builds it in code. getData returns all six groups, getJson turns that result into
 * JSON text with Gson, and getPdfList rebuilds just the first two groups. Every call creates new
 * objects, so callers may change the returned lists without affecting later calls.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ToolJsonBean {

    /**
     * The public field names double as JSON keys, because Gson serializes fields by name; renaming
     * one changes the output of getJson.
     */
    public String typeName;
    public int typeId;
    public List<ToolItemBean> toolList;

    /**
     * Gson uses a no-argument constructor when one exists while deserializing.
     */
    public ToolJsonBean() {

    }

    /**
     * A single tool: title is display text and id identifies the tool. iconRes is a name string
     * rather than a resource int, and iconColor is a hex color string. iconRadius is 100 for every
     * item built here.
     */
    public static class ToolItemBean {
        public String title;
        public int id;
        public String iconRes;
        public String iconColor;
        public int iconRadius;

        public ToolItemBean(String title, int id, String iconRes, String iconColor, int iconRadius) {
            this.title = title;
            this.id = id;
            this.iconRes = iconRes;
            this.iconColor = iconColor;
            this.iconRadius = iconRadius;
        }

        /**
         * Required by ToolBean's no-argument constructor, which calls it implicitly, and usable by
         * Gson.
         */
        public ToolItemBean() {

        }
    }

    /*
     * 获得全部数据
     */
    public static List<ToolJsonBean> getData() {
        // Groups are added with typeIds 110, 210, 310, 410, 510 and 610, and every item id shares
        // its group's hundreds digit, such as 116 under 110 or 290 under 210.
        final List<ToolJsonBean> list = new ArrayList<>();

        ToolJsonBean pdf = new ToolJsonBean();
        pdf.typeName = "PDF工具";
        pdf.typeId = 110;
        pdf.toolList = new ArrayList<>();
        // Titles are not unique across groups: this title also appears under typeId 410 with id
        // 413, so tools must be looked up by id.
        pdf.toolList.add(new ToolItemBean("添加水印", 116, "tool62", "#439EFF", 100));
        pdf.toolList.add(new ToolItemBean("文字提取", 117, "tool48", "#439EFF", 100));
        // Each group gives all its items the same color string.
        pdf.toolList.add(new ToolItemBean("导入文档", 118, "tool14", "#439EFF", 100));
        list.add(pdf);

        ToolJsonBean pdfChange = new ToolJsonBean();
        pdfChange.typeName = "PDF转换";
        pdfChange.typeId = 210;
        pdfChange.toolList = new ArrayList<>();

        // Icon names repeat within this group: tool27 for 212 and 214, and tool55 for 216, 270,
        // 280 and 290.
        pdfChange.toolList.add(new ToolItemBean("PDF转Word", 211, "tool28", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("转excel", 212, "tool27", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("转ppt", 213, "tool26", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("转图片", 214, "tool27", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("图片转PDF", 216, "tool55", "#FF625E", 100));

        pdfChange.toolList.add(new ToolItemBean("WORD转PDF", 270, "tool55", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("EXCEL转PDF", 280, "tool55", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("PPT转PDF", 290, "tool55", "#FF625E", 100));
        list.add(pdfChange);


        ToolJsonBean textRecognition = new ToolJsonBean();
        textRecognition.typeName = "文字识别";
        textRecognition.typeId = 310;
        textRecognition.toolList = new ArrayList<>();
        // Ids skip values, such as 313 here and 514, 515 and 614 in later groups, so an id cannot
        // be turned into a list position by subtraction.
        textRecognition.toolList.add(new ToolItemBean("拍图识字", 311, "tool151", "#FF7935", 100));
        textRecognition.toolList.add(new ToolItemBean("图片转表格", 312, "tool61", "#FF7935", 100));
        textRecognition.toolList.add(new ToolItemBean("拍图翻译", 314, "tool59", "#FF7935", 100));
        textRecognition.toolList.add(new ToolItemBean("文字翻译", 315, "tool58", "#FF7935", 100));
        list.add(textRecognition);

        ToolJsonBean imgProcessing = new ToolJsonBean();
        imgProcessing.typeName = "图片处理";
        imgProcessing.typeId = 410;
        imgProcessing.toolList = new ArrayList<>();
        imgProcessing.toolList.add(new ToolItemBean("拼图", 411, "tool12", "#0DBD7C", 100));
        imgProcessing.toolList.add(new ToolItemBean("长图拼接", 412, "tool25", "#0DBD7C", 100));
        imgProcessing.toolList.add(new ToolItemBean("添加水印", 413, "tool23", "#0DBD7C", 100));
        imgProcessing.toolList.add(new ToolItemBean("添加签名", 414, "tool13", "#0DBD7C", 100));
        imgProcessing.toolList.add(new ToolItemBean("添加文字", 415, "tool11", "#0DBD7C", 100));
        // 416 and 417 reuse tool11 from 415, and 419 reuses tool36 from 418.
        imgProcessing.toolList.add(new ToolItemBean("试卷还原", 416, "tool11", "#0DBD7C", 100));
        imgProcessing.toolList.add(new ToolItemBean("手写擦除", 417, "tool11", "#0DBD7C", 100));
        imgProcessing.toolList.add(new ToolItemBean("图片处理", 418, "tool36", "#0DBD7C", 100));
        imgProcessing.toolList.add(new ToolItemBean("图片去水印", 419, "tool36", "#0DBD7C", 100));

        list.add(imgProcessing);

        ToolJsonBean phoneScan = new ToolJsonBean();
        phoneScan.typeName = "手机扫描仪";
        phoneScan.typeId = 510;
        phoneScan.toolList = new ArrayList<>();
        phoneScan.toolList.add(new ToolItemBean("常规扫描", 511, "tool38", "#916AFF", 100));
        phoneScan.toolList.add(new ToolItemBean("导入图片", 512, "tool20", "#916AFF", 100));
        phoneScan.toolList.add(new ToolItemBean("扫描证件", 513, "tool31", "#916AFF", 100));
        phoneScan.toolList.add(new ToolItemBean("拍证件照", 516, "tool30", "#916AFF", 100));
        list.add(phoneScan);

        ToolJsonBean idPhoto = new ToolJsonBean();
        idPhoto.typeName = "证件照制作";
        idPhoto.typeId = 610;
        idPhoto.toolList = new ArrayList<>();
        idPhoto.toolList.add(new ToolItemBean("一寸照", 611, "tool35", "#1EC1CB", 100));
        idPhoto.toolList.add(new ToolItemBean("二寸照", 612, "tool134", "#1EC1CB", 100));
        idPhoto.toolList.add(new ToolItemBean("底色替换", 613, "tool22", "#1EC1CB", 100));
        idPhoto.toolList.add(new ToolItemBean("退伍军人", 615, "tool18", "#1EC1CB", 100));
        idPhoto.toolList.add(new ToolItemBean("结婚照", 616, "tool65", "#1EC1CB", 100));
        idPhoto.toolList.add(new ToolItemBean("全部尺寸", 617, "tool32", "#1EC1CB", 100));

        list.add(idPhoto);
        return list;
    }

    /*
     * 获得全部数据，json格式
     */
    public static String getJson() {
        // Builds a fresh catalogue on every call and serializes it as a JSON array of group
        // objects with nested toolList arrays; the string is not cached.
        List<ToolJsonBean> list = getData();
        return new Gson().toJson(list);
    }

    /**
     * Repeats the first two groups of getData entry by entry, so a change to either group there
     * must also be made here, or the two lists will differ.
     */
    public static List<ToolJsonBean> getPdfList() {
        final List<ToolJsonBean> list = new ArrayList<>();

        ToolJsonBean pdf = new ToolJsonBean();
        pdf.typeName = "PDF工具";
        pdf.typeId = 110;
        pdf.toolList = new ArrayList<>();
        pdf.toolList.add(new ToolItemBean("添加水印", 116, "tool62", "#439EFF", 100));
        pdf.toolList.add(new ToolItemBean("文字提取", 117, "tool48", "#439EFF", 100));
        pdf.toolList.add(new ToolItemBean("导入文档", 118, "tool14", "#439EFF", 100));
        list.add(pdf);


        ToolJsonBean pdfChange = new ToolJsonBean();
        pdfChange.typeName = "PDF转换";
        pdfChange.typeId = 210;
        pdfChange.toolList = new ArrayList<>();
        pdfChange.toolList.add(new ToolItemBean("PDF转Word", 211, "tool28", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("转excel", 212, "tool27", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("转ppt", 213, "tool26", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("转图片", 214, "tool27", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("图片转PDF", 216, "tool55", "#FF625E", 100));

        pdfChange.toolList.add(new ToolItemBean("WORD转PDF", 270, "tool55", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("EXCEL转PDF", 280, "tool55", "#FF625E", 100));
        pdfChange.toolList.add(new ToolItemBean("PPT转PDF", 290, "tool55", "#FF625E", 100));
        list.add(pdfChange);
        return list;
    }

}
