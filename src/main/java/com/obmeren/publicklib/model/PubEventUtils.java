/*
 * Defines string constants used as event keys, grouped by screen: home page buttons and tool
 * entries, camera screen options, VIP dialog, plan and purchase actions, the feature a VIP prompt
 * was opened from, repeat payment prompts, and login and binding steps. Each constant holds the
 * key text itself, which in most cases matches the constant name. onEvent takes one such key as a
 * plain String.
 */
package com.obmeren.publicklib.model;

/**
 * Holds only static members, so callers use the keys as PubEventUtils.NAME without an instance.
 * The string values, not the Java names, are what gets passed to onEvent. Renaming a constant
 * leaves the key unchanged, but editing its value changes the key.
 */
public class PubEventUtils {

    // 首页事件
    public static final String HOME_Button_media = "HOME_Button_media";
    public static final String HOME_Button_camera = "HOME_Button_camera";
    public static final String HOME_App_trans = "HOME_App_trans";//图片 转 文档
    public static final String HOME_App_changtu = "HOME_App_changtu";//长图拼接
    public static final String HOME_App_pdfaddwater = "HOME_App_pdfaddwater";//pdf 加水印
    public static final String HOME_App_pic2pdf = "HOME_App_pic2pdf";//图片 转 PDF
    public static final String HOME_App_pdf2pic = "HOME_App_pdf2pic";//PDF 转 图片
    public static final String HOME_App_pdf2word = "HOME_App_pdf2word";//PDF 转 word
    public static final String HOME_App_pic2excel = "HOME_App_pic2excel";//图片 转 Excel
    public static final String HOME_App_pic2txt = "HOME_App_pic2txt";//图片转TXT
    public static final String HOME_App_pic2word = "HOME_App_pic2word";//图片转 World
    public static final String HOME_App_paper = "HOME_App_paper";//试卷分析
    public static final String HOME_App_check_work = "HOME_App_check_work";//作业识别
    public static final String HOME_App_watermark_removal = "HOME_App_watermark_removal";//水印清除
    public static final String HOME_App_zjz_yicun = "HOME_App_zjz_yicun";//证件照 已存
    public static final String HOME_App_pintu = "HOME_App_pintu";
    public static final String HOME_App_addsign = "HOME_App_addsign";//文档签名
    public static final String HOME_App_addtxt = "HOME_App_addtxt";//文档添加水印
    public static final String HOME_App_shuiyin = "HOME_App_shuiyin";//水印图文档制作
    public static final String HOME_App_txt = "HOME_App_txt";
    public static final String HOME_App_picedit = "HOME_App_picedit";//图片改字

    /**
     * HOME_Custom keys form a separate family from HOME_App. A feature such as paper analysis
     * therefore has one key in each family (HOME_App_paper and HOME_Custom_sj), and the two are
     * counted apart.
     */
    public static final String HOME_Custom_normal = "HOME_Custom_normal";//普通扫描
    public static final String HOME_Custom_sj = "HOME_Custom_sj";//试卷分析
    public static final String HOME_Custom_work_check = "HOME_Custom_work_check";//作业识别
    public static final String HOME_Custom_zjz = "HOME_Custom_zjz";//证件照
    public static final String HOME_Custom_txt = "HOME_Custom_txt";//扫码转文字
    public static final String HOME_Custom_word = "HOME_Custom_word";//扫描转World
    public static final String HOME_Custom_excel = "HOME_Custom_excel";//扫描转Excel
    public static final String HOME_Custom_pintu = "HOME_Custom_pintu";//多图拼图

    // 拍照前
    public static final String CAMERA_camera = "CAMERA_camera"; // 拍照
    public static final String CAMERA_hd = "CAMERA_hd"; // 高清
    public static final String CAMERA_light = "CAMERA_light"; // 开灯
    public static final String CAMERA_xiangce = "CAMERA_xiangce"; // 相册选取
    public static final String CAMERA_more = "CAMERA_more"; // 更多
    public static final String CAMERA_batch = "CAMERA_batch"; //批量识别
    /**
     * The constant name is upper case but the value is CAMERA_zjz. Anything matching on the key
     * text must use the lower-case form.
     */
    public static final String CAMERA_ZJZ = "CAMERA_zjz"; //证件照
    public static final String CAMERA_wendang = "CAMERA_wendang"; //文档
    public static final String CAMERA_mingpian = "CAMERA_mingpian"; //名片校正
    public static final String CAMERA_zidong = "CAMERA_zidong"; // 自动选取
    public static final String CAMERA_zhengjian = "CAMERA_zhengjian"; // 证件选取
    public static final String CAMERA_wangge = "CAMERA_wangge"; // 网格
    public static final String CAMERA_scan = "CAMERA_scan"; // 扫码转word
    public static final String CAMERA_txt = "CAMERA_txt"; // 扫码转文字
    public static final String CAMERA_word = "CAMERA_word"; // 扫描转文档
    public static final String CAMERA_excel = "CAMERA_excel"; // 扫描转Excel
    public static final String CAMERA_sjhy = "CAMERA_sjhy";//试卷分析
    public static final String CAMERA_work_check = "CAMERA_work_check";//作业识别

    // VIP
    public static final String VIP_BIND_wx_click = "VIP_BIND_wx_click";//手机号绑定 微信
    public static final String VIP_DIALOG_SHOW = "VIP_DIALOG_SHOW";//VIP弹窗展示
    public static final String VIP_DIALOG_CANCEL_CLICK = "VIP_DIALOG_CANCEL_CLICK";//VIP弹窗取消按钮
    public static final String VIP_DIALOG_REWARD_CLICK = "VIP_DIALOG_REWARD_CLICK";//VIP奖励按钮
    public static final String VIP_DIALOG_UPLOAD_CLICK = "VIP_DIALOG_UPLOAD_CLICK";//VIP上传按钮
    public static final String VIP_TYPE_BUY_CLICK = "VIP_TYPE_BUY_CLICK";//VIP 购买按钮
    /**
     * The value reads VIP_TYPE_WX_BUY_SUCCESS, with WX inserted, so it does not equal the constant
     * name. Match on this exact text when looking for purchase successes.
     */
    public static final String VIP_TYPE_BUY_SUCCESS = "VIP_TYPE_WX_BUY_SUCCESS";//vip 购买成功
    /**
     * Although listed among the VIP keys, its value is HOME_App_zjz, which belongs to the HOME_App
     * family. It stays distinct from HOME_App_zjz_yicun.
     */
    public static final String HOME_App_zjz_all = "HOME_App_zjz"; // 证件照点击
    /**
     * The three plan buttons differ only by the digit 0, 1 or 2 in the key.
     */
    public static final String VIP_TYPE0_CLICK = "VIP_TYPE0_CLICK";//VIP页面按钮 月
    public static final String VIP_TYPE1_CLICK = "VIP_TYPE1_CLICK";//VIP页面按钮 季
    public static final String VIP_TYPE2_CLICK = "VIP_TYPE2_CLICK";//VIP页面按钮 永久

    /**
     * VIP_FROM keys name the feature or action that led to the VIP prompt, one key per entry
     * point. A new paid entry point needs its own key here for its prompts to be counted
     * separately.
     */
    public static final String VIP_FROM_HAND = "VIP_FROM_HAND"; // 点击
    public static final String VIP_FROM_TO_WORD = "VIP_FROM_TO_WORD"; // 文档转succ
    /**
     * Carries the same note as VIP_FROM_TO_WORD but a different value, so the two sources are
     * still recorded as separate keys.
     */
    public static final String VIP_FROM_TEXT = "VIP_FROM_TEXT"; // 文档转succ
    public static final String VIP_FROM_LONG_IMAGE = "VIP_FROM_LONG_IMAGE"; // 长图转succ
    public static final String VIP_FROM_IMAGE_WORD = "VIP_FROM_IMAGE_WORD"; // 图片转换
    public static final String VIP_FROM_FOLDER = "VIP_FROM_FOLDER"; // 合成文件夹succ
    public static final String VIP_FROM_PINTU = "VIP_FROM_PINTU"; // 拼图
    public static final String VIP_FROM_PDF_WATER = "VIP_FROM_PDF_WATER"; // pdf加水印
    public static final String VIP_FROM_PDF_REMOVE_WATER = "VIP_FROM_PDF_REMOVE_WATER"; // pdf去除水印
    public static final String VIP_FROM_SIGN = "VIP_FROM_SIGN"; // 签名
    public static final String VIP_FROM_EXPORT_ALL_FILES = "VIP_FROM_EXPORT_ALL_FILES"; // 导出所有文件
    public static final String VIP_FROM_WATER_MARK_REMOVAL = "VIP_FROM_WATER_MARK_REMOVAL"; // 去除水印
    public static final String VIP_FROM_WORK_CHECK = "VIP_FROM_WORK_CHECK"; // 作业识别
    public static final String VIP_FROM_SHIJUAN = "VIP_FROM_SHIJUAN"; // 试卷分析
    public static final String VIP_FROM_CLOSE_AD = "VIP_FROM_CLOSE_AD"; // 关闭广告
    public static final String VIP_FROM_WORD_TO_PDF = "VIP_FROM_WORD_TO_PDF"; // word转PDF
    public static final String VIP_FROM_EXCEL_TO_PDF = "VIP_FROM_EXCEL_TO_PDF"; // Excel转PDF
    public static final String VIP_FROM_PDF_TO_WORD = "VIP_FROM_PDF_TO_WORD"; // PDF转word
    public static final String VIP_FROM_PPT_TO_PDF = "VIP_FROM_PPT_TO_PDF"; // PPT转PDF
    public static final String VIP_FROM_PDF = "VIP_FROM_PDF"; // PDF
    public static final String VIP_FROM_DOC_TO_WORD = "VIP_FROM_DOC_TO_WORD"; // Doc转word
    public static final String VIP_FROM_EXCEL = "VIP_FROM_EXCEL"; // Excel
    public static final String VIP_FROM_BATCH_TEXT = "VIP_FROM_BATCH_TEXT"; //批量识别
    public static final String VIP_FROM_IMAGE_ANNOT = "VIP_FROM_IMAGE_ANNOT"; //图片标注
    /**
     * REPAY keys come in click and success pairs. The DIALOG1 or DIALOG2 part picks the first or
     * second repeat payment prompt.
     */
    public static final String VIP_REPAY_DIALOG1_PAYCLICK = "VIP_REPAY_DIALOG1_PAYCLICK";//重复推起APP第一次弹框点击支付
    public static final String VIP_REPAY_DIALOG1_PAYSUCCESS = "VIP_REPAY_DIALOG1_PAYSUCCESS";//重复推起APP第一次弹框点击支付成功
    public static final String VIP_REPAY_DIALOG2_PAYCLICK = "VIP_REPAY_DIALOG2_PAYCLICK";//重复推起APP第二次弹框点击支付
    public static final String VIP_REPAY_DIALOG2_PAYSUCCESS = "VIP_REPAY_DIALOG2_PAYSUCCESS";//重复推起APP第二次弹框点击支付成功

    /**
     * The VIPACTIVITY_BACK variants repeat the same four events under their own values. Although
     * their notes match the plain REPAY keys above, the two sets stay separable.
     */
    public static final String VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYCLICK = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYCLICK";//重复推起APP第一次弹框点击支付
    public static final String VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYSUCCESS = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG1_PAYSUCCESS";//重复推起APP第一次弹框点击支付成功
    public static final String VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYCLICK = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYCLICK";//重复推起APP第二次弹框点击支付
    public static final String VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYSUCCESS = "VIP_REPAY_VIPACTIVITY_BACK_DIALOG2_PAYSUCCESS";//重复推起APP第二次弹框点击支付成功

    // 主页登陆
    public static final String VIP_loginActivity_create = "VIP_loginActivity_create";//登陆页面加载成功
    public static final String VIP_loginActivity_wx_click = "VIP_loginActivity_wx_click";//微信登陆按钮
    public static final String VIP_loginActivity_wx_login_success = "VIP_loginActivity_wx_login_success";//微信登陆成功
    public static final String VIP_loginActivity_wx_bind_fail = "VIP_loginActivity_phone_bind_fail";
    public static final String VIP_loginActivity_phone_click = "VIP_loginActivity_phone_click";//手机号登陆按钮
    public static final String VIP_loginActivity_phone_code_click = "VIP_loginActivity_phone_code_click";//手机号获取验证码
    public static final String VIP_loginActivity_phone_submit = "VIP_loginActivity_phone_submit";//手机号提交
    public static final String VIP_loginActivity_phone_bind_success = "VIP_loginActivity_phone_bind_success";//手机号绑定成功
    public static final String VIP_loginActivity_phone_bind_fail = "VIP_loginActivity_phone_bind_fail";//手机号绑定失败
    public static final String VIP_loginActivity_phone_login_success = "VIP_loginActivity_phone_login_success";//手机号登陆成功
    public static void onEvent(String event) {
    }

}
