// Stand-in backend: the documents the app fetches from its maker's server: the settings (remote
// config, member plans and pay info), the tool list, the ID-photo sizes, the update check and the
// agreement pages.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Request.map;

public class Content {

    /**
     * The settings document: "ocr" holds the app switches and limits, "tt_ad" the ad slots (none
     * here), "zjz" the ID-photo price, "vipTypes"/"vipTypes2" the member plans of Accounts.PLANS.
     */
    static Map<String, Object> settings() {
        Map<String, Object> ocr = map("default_pay_type", 1, "notshow_vip_channel", "", "notshow_vip_version", "",
                "ocr_api_type", 2, "vip_shijuan", 2, "doc_to_word_count", 3, "vip_text", 3, "vip_folder_count", 3,
                "vip_excel", 1, "vip_pdf_word", 1, "vip_batch_count", 10, "rewardAdOpen", false,
                "show_repay_1", false, "vipactivity_back_show_repay_type", 0, "vip_btn_msg", "", "repay2_show_count", 0,
                "isVipBtnScale", false, "syn_auto_open", false, "syn_show", true, "showResumeChaNew", false,
                "isQuanPinImage2Txt", false, "pdf_convert_max", 10, "pdf_convert_page_max", 50, "vip_page_type", 1,
                "force_login_channle_v2", "", "force_login_version", "", "is_review_channle", "", "is_review_version", "");
        Map<String, Object> ads = map("TOUTIAO_KAI_ID", "", "TOUTIAO_KAI_RESUME_ID", "", "TT_CHA_IMAGE2TXT", "",
                "TT_CHA_IMAGE_ONE", "", "AD_COUNT_CHA_IMAGE_ONE", 0, "AD_SPACE_CHA_IMAGE_ONE", 0, "AD_COUNT_CHA_TEXT_RESULT", 0);
        List<Object> plans = new ArrayList<>();
        List<Object> plans2 = new ArrayList<>();
        Accounts.Plan photo = Accounts.plan("zjz_one");
        for (Accounts.Plan p : Accounts.PLANS) {
            if (p != photo) {
                plans.add(map("name", p.name, "price", p.price, "msg", p.memo, "memo", p.memo, "paycode", p.paycode,
                        "price_original", p.memo.startsWith("原价") ? p.memo.substring(2) : p.price,
                        "isround", 0, "round_type", 0));
                plans2.add(map("name", p.name, "price", p.price, "memo", p.memo, "paycode", p.paycode));
            }
        }
        return map("ocr", ocr, "tt_ad", ads, "tt_ad_hw", ads, "zjz", map("price_one", photo.price, "price_code", photo.paycode),
                "vipTypes", plans, "vipTypes2", plans2, "vip_desc", new ArrayList<>(), "review_desc", new ArrayList<>());
    }

    static Map<String, Object> tool(String title, int id, String icon, String color) {
        return map("title", title, "id", id, "iconRes", icon, "iconColor", color, "iconRadius", 100);
    }

    /** The tool groups of the tools tab, by id as the app opens them. */
    static List<Object> tools() {
        return List.of(
                map("typeName", "PDF工具", "typeId", 110, "toolList", List.of(
                        tool("添加水印", 116, "tool62", "#439EFF"), tool("文字提取", 117, "tool48", "#439EFF"),
                        tool("导入文档", 118, "tool14", "#439EFF"))),
                map("typeName", "PDF转换", "typeId", 210, "toolList", List.of(
                        tool("PDF转Word", 211, "tool28", "#FF625E"), tool("转excel", 212, "tool27", "#FF625E"),
                        tool("转ppt", 213, "tool26", "#FF625E"), tool("转图片", 214, "tool27", "#FF625E"),
                        tool("图片转PDF", 216, "tool55", "#FF625E"), tool("WORD转PDF", 270, "tool55", "#FF625E"),
                        tool("EXCEL转PDF", 280, "tool55", "#FF625E"), tool("PPT转PDF", 290, "tool55", "#FF625E"))),
                map("typeName", "文字识别", "typeId", 310, "toolList", List.of(
                        tool("拍图识字", 311, "tool151", "#FF7935"), tool("图片转表格", 312, "tool61", "#FF7935"),
                        tool("拍图翻译", 314, "tool59", "#FF7935"), tool("文字翻译", 315, "tool58", "#FF7935"))),
                map("typeName", "图片处理", "typeId", 410, "toolList", List.of(
                        tool("拼图", 411, "tool12", "#0DBD7C"), tool("长图拼接", 412, "tool25", "#0DBD7C"),
                        tool("添加水印", 413, "tool23", "#0DBD7C"), tool("添加签名", 414, "tool13", "#0DBD7C"),
                        tool("添加文字", 415, "tool11", "#0DBD7C"), tool("试卷还原", 416, "tool11", "#0DBD7C"),
                        tool("手写擦除", 417, "tool11", "#0DBD7C"), tool("图片处理", 418, "tool36", "#0DBD7C"),
                        tool("图片去水印", 419, "tool36", "#0DBD7C"))),
                map("typeName", "手机扫描仪", "typeId", 510, "toolList", List.of(
                        tool("常规扫描", 511, "tool38", "#916AFF"), tool("导入图片", 512, "tool20", "#916AFF"),
                        tool("扫描证件", 513, "tool31", "#916AFF"), tool("拍证件照", 516, "tool30", "#916AFF"))),
                map("typeName", "证件照制作", "typeId", 610, "toolList", List.of(
                        tool("一寸照", 611, "tool35", "#1EC1CB"), tool("二寸照", 612, "tool134", "#1EC1CB"),
                        tool("底色替换", 613, "tool22", "#1EC1CB"), tool("退伍军人", 615, "tool18", "#1EC1CB"),
                        tool("结婚照", 616, "tool65", "#1EC1CB"), tool("全部尺寸", 617, "tool32", "#1EC1CB"))));
    }

    /** An ID-photo size: pixels and print size in mm at 300 DPI, allowed background colours 1-6. */
    static Map<String, Object> size(String name, String pix, String print, String colors) {
        return map("p_name", name, "p_pix", pix, "p_print", print, "p_resolution", 300, "p_size_max", 0,
                "p_format", "jpg", "p_info", "", "p_colors", colors);
    }

    static Map<String, Object> idPhotoTypes() {
        return map("data", List.of(
                map("type_name", "常用尺寸", "photos", List.of(
                        size("一寸", "295x413", "25x35", "1,2,3"), size("二寸", "413x579", "35x49", "1,2,3"),
                        size("小一寸", "260x378", "22x32", "1,2,3"), size("大一寸", "390x567", "33x48", "1,2,3"),
                        size("小二寸", "413x531", "35x45", "1,2,3"))),
                map("type_name", "证件", "photos", List.of(
                        size("身份证", "358x441", "26x32", "1"), size("驾驶证", "260x378", "22x32", "1"),
                        size("社保卡", "358x441", "26x32", "1"), size("退伍军人", "390x567", "33x48", "1,2,3"),
                        size("结婚照", "626x413", "53x35", "3"))),
                map("type_name", "签证", "photos", List.of(
                        size("护照", "390x567", "33x48", "1,2"), size("美国签证", "600x600", "51x51", "1"),
                        size("日本签证", "531x531", "45x45", "1"), size("申根签证", "413x531", "35x45", "1,4")))));
    }

    /** The update check: the newest version of the app; it has no download while it is the installed one. */
    static Map<String, Object> version() {
        return map("version_code", 1, "version_name", "1.0", "force", false, "title", "", "msg", "",
                "type", "", "force_upload_version", "", "url", "");
    }

    /** The agreement pages (PubApi.XIEYI, YINSI, XIEYI_VIP_AUTO, XIEYI_FINISH_VIP_AUTO): a plain page each, by name. */
    static String page(String name) {
        String title = Map.of("agreement", "User agreement", "privacy", "Privacy policy",
                "vip-auto-renewal", "Auto-renewal agreement", "vip-service", "VIP service agreement").get(name);
        return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>The terms of the app's " + title.toLowerCase()
                + ".</p></body></html>";
    }
}
