/*
 * Holds the server addresses that the scanner features call, each built once at class
 * initialisation by appending a path to PubApi.HOST. All fields except memberInfoUrl are
 * non-final, so they can be reassigned.
 */
package app.scanner.util;

import com.obmeren.publicklib.model.PubApi;

public class ScannerEndpoints {
    public static String base64TextToDocxUrl = PubApi.HOST + "/scanner/api/convert/base64Text2Docx";

    public static String textToExcelUrl = PubApi.HOST + "/scanner/api/identify/text/excel";

    public static String quickCalcUrl = PubApi.HOST + "/scanner/api/identify/image/quickCalc";

    public static String watermarkRemoveUrl = PubApi.HOST + "/scanner/api/identify/image/watermarkRemove-ti";

    public static String excelTiUrl = PubApi.HOST + "/scanner/api/identify/text/excel-ti";

    public static String paperRemovalUrl = PubApi.HOST + "/scanner/api/identify/image/paperRemoval";

    public static String pictureTextTiUrl = PubApi.HOST + "/scanner/api/identify/text/pictureTextTi";

    public static String pdfToWordTiUrl = PubApi.HOST + "/scanner/api/identify/pdf/converter/ti/uploadAndConverter/pdf/2/word";

    public static String pdfToExcelUploadUrl = PubApi.HOST + "/scanner/api/identify/pdf/converter/pdf2excel/upload";

    public static String pdfToPptUploadUrl = PubApi.HOST + "/scanner/api/identify/pdf/converter/pdf2ppt/upload";

    public static String wordToPdfUploadUrl =  PubApi.HOST + "/scanner/api/identify/pdf/converter/word2pdf/upload";

    public static String excelToPdfUploadUrl =  PubApi.HOST + "/scanner/api/identify/pdf/converter/excel2pdf/upload";

    public static String pptToPdfUploadUrl =  PubApi.HOST + "/scanner/api/identify/pdf/converter/ppt2pdf/upload";

    /**
     * Both status URLs end with "?fileNo=", so a caller appends the file number directly.
     */
    public static String convertStatusUrl = PubApi.HOST + "/scanner/api/identify/pdf/converter/getConvertStatus?fileNo=";

    public static String tiConvertStatusUrl = PubApi.HOST + "/scanner/api/identify/pdf/converter/ti/getConvertStatus?fileNo=";

    /**
     * This URL and memberInfoUrl use the "/scan/api" prefix rather than "/scanner/api".
     */
    public static String reportUrl = PubApi.HOST + "/scan/api/report";

    /**
     * Read once from the baidu.api.host system property; the built-in address is used when the
     * property is unset.
     */
    public static String baiduHost = System.getProperty("baidu.api.host", "https://aip.baidubce.com");

    public static final String memberInfoUrl = PubApi.HOST + "/scan/api/member/info";
}
