// Stand-in backend: the recognition services of the app's server (text, table, arithmetic check,
// paper and watermark removal) and of Baidu's API (oauth token, accurate_basic and handwriting
// text, body segmentation, and a text translation that does not translate), handed on to tesseract
// and to ImageWork.
package backend;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Recognition {
    final BackendServer server;
    final Set<String> baiduTokens = new HashSet<>();

    Recognition(BackendServer server) {
        this.server = server;
    }

    /**
     * The uploaded image of a multipart request, or null after answering an error. The app's
     * server serves a logged-in token, or an openId on the Google Play channel.
     */
    byte[] upload(Request r) throws IOException {
        if (server.accounts.byToken(r) == null && r.header("openId").isEmpty()) {
            r.json(Accounts.tokenError());
            return null;
        }
        if (r.file() == null || r.file().data.length == 0) {
            r.json(Accounts.reply(400, "缺少文件"));
            return null;
        }
        return r.file().data;
    }

    /**
     * Text of an image: "result" is the page (width, height, angle) with its lines, each with its
     * text and its box as four corners (x1,y1 … x4,y4 clockwise from the top left), as the app's
     * text screen draws them.
     */
    void pictureText(Request r) throws IOException {
        byte[] image = upload(r);
        if (image != null) {
            java.awt.image.BufferedImage page = ImageWork.read(image);
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Recognizer.Line line : Recognizer.lines(image)) {
                int x = Integer.MAX_VALUE, y = Integer.MAX_VALUE, x2 = 0, y2 = 0;
                for (Recognizer.Word w : line.words) {
                    x = Math.min(x, w.x);
                    y = Math.min(y, w.y);
                    x2 = Math.max(x2, w.x + w.w);
                    y2 = Math.max(y2, w.y + w.h);
                }
                lines.add(Request.map("text", line.text(), "score", 1, "type", "text", "angle", 0, "direction", 0,
                        "handwritten", 0, "position", List.of(x, y, x2, y, x2, y2, x, y2)));
            }
            r.json(Accounts.ok(Request.map("result", Request.map("angle", 0, "width", page.getWidth(),
                    "height", page.getHeight(), "lines", lines))));
        }
    }

    /** Image to Excel: a sheet of the recognised lines, one row a line, cells split at wide gaps. */
    void excelTi(Request r) throws IOException {
        byte[] image = upload(r);
        if (image != null) {
            List<List<String>> rows = rows(image);
            String url = server.publish("xls", sheet(rows));
            r.json(Accounts.ok(Request.map("url", url, "json", Request.map("result", Request.map("rows", rows)))));
        }
    }

    /** The older image to Excel call: "data" is the sheet's address. */
    void excel(Request r) throws IOException {
        byte[] image = upload(r);
        if (image != null) {
            r.json(Accounts.ok(server.publish("xls", sheet(rows(image)))));
        }
    }

    static List<List<String>> rows(byte[] image) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        // One uniform block: a table's cells stay on their rows.
        for (Recognizer.Line line : Recognizer.lines(image, "--psm", "6")) {
            rows.add(Recognizer.cells(line));
        }
        return rows;
    }

    static byte[] sheet(List<List<String>> rows) throws IOException {
        try (HSSFWorkbook book = new HSSFWorkbook()) {
            Sheet sheet = book.createSheet("Sheet1");
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows.get(i).size(); j++) {
                    row.createCell(j).setCellValue(rows.get(i).get(j));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            book.write(out);
            return out.toByteArray();
        }
    }

    static final Pattern SUM = Pattern.compile("(\\d+(?:\\.\\d+)?)([-+*/])(\\d+(?:\\.\\d+)?)=(\\d+(?:\\.\\d+)?)?");

    /**
     * Homework check: each "a op b = c" found is an item, YES when c is right; Answer is the
     * sum with the right result and ItemCoord its box in the image.
     */
    void quickCalc(Request r) throws IOException {
        byte[] image = upload(r);
        if (image == null) {
            return;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Recognizer.Line line : Recognizer.lines(image, "--psm", "6")) {
            // The line without spaces, and for each of its characters the word it came from.
            StringBuilder text = new StringBuilder();
            List<Recognizer.Word> owner = new ArrayList<>();
            for (Recognizer.Word w : line.words) {
                for (char c : w.text.toCharArray()) {
                    char n = normal(c);
                    if (n != 0) {
                        text.append(n);
                        owner.add(w);
                    }
                }
            }
            Matcher m = SUM.matcher(text);
            while (m.find()) {
                BigDecimal a = new BigDecimal(m.group(1)), b = new BigDecimal(m.group(3));
                BigDecimal right = calc(a, m.group(2).charAt(0), b);
                String given = m.group(4);
                boolean ok = right != null && given != null && right.compareTo(new BigDecimal(given)) == 0;
                int x = Integer.MAX_VALUE, y = Integer.MAX_VALUE, x2 = 0, y2 = 0;
                for (int i = m.start(); i < m.end(); i++) {
                    Recognizer.Word w = owner.get(i);
                    x = Math.min(x, w.x);
                    y = Math.min(y, w.y);
                    x2 = Math.max(x2, w.x + w.w);
                    y2 = Math.max(y2, w.y + w.h);
                }
                String question = m.group(1) + m.group(2) + m.group(3) + "=";
                items.add(Request.map("Item", ok ? "YES" : "NO", "ItemString", m.group(),
                        "Answer", question + (right == null ? "" : right.stripTrailingZeros().toPlainString()),
                        "ItemCoord", Request.map("X", x, "Y", y, "Width", x2 - x, "Height", y2 - y)));
            }
        }
        r.json(Accounts.ok(Request.map("json", Request.map("Items", Request.GSON.toJson(items)))));
    }

    /** The arithmetic symbols as one ASCII character each; 0 drops the character. */
    static char normal(char c) {
        if (c >= '0' && c <= '9' || c == '.' || c == '+' || c == '-' || c == '=') {
            return c;
        }
        switch (c) {
            case '×': case 'x': case 'X': case '*':
                return '*';
            case '÷': case '/':
                return '/';
            case '－': case '—': case '–':
                return '-';
            case '＋':
                return '+';
            case '＝':
                return '=';
            default:
                return 0;
        }
    }

    static BigDecimal calc(BigDecimal a, char op, BigDecimal b) {
        switch (op) {
            case '+':
                return a.add(b);
            case '-':
                return a.subtract(b);
            case '*':
                return a.multiply(b);
            default:
                return b.signum() == 0 ? null : a.divide(b, 2, java.math.RoundingMode.HALF_UP);
        }
    }

    void paperRemoval(Request r) throws IOException {
        byte[] image = upload(r);
        if (image != null) {
            String url = server.publish("jpg", ImageWork.removePaper(image));
            // "data" is itself JSON text holding the address.
            r.json(Accounts.ok(Request.GSON.toJson(Request.map("fileUrl", url))));
        }
    }

    void watermarkRemoval(Request r) throws IOException {
        byte[] image = upload(r);
        if (image != null) {
            r.json(Accounts.ok(Request.map("fileUrl", server.publish("jpg", ImageWork.removeWatermark(image)))));
        }
    }

    /** Baidu oauth: client credentials give a 30-day access token. */
    void baiduToken(Request r) throws IOException {
        if (!"client_credentials".equals(r.param("grant_type")) || r.param("client_id").isEmpty()
                || r.param("client_secret").isEmpty()) {
            r.json(401, Request.map("error", "invalid_client", "error_description", "unknown client id"));
            return;
        }
        String token = "24." + Accounts.random(16) + ".2592000." + System.currentTimeMillis() / 1000;
        synchronized (baiduTokens) {
            baiduTokens.add(token);
        }
        r.json(Request.map("access_token", token, "expires_in", 2592000, "scope", "public brain_all_scope",
                "session_key", Accounts.random(8), "refresh_token", "25." + Accounts.random(16)));
    }

    /** The image of a Baidu call (base64 form field), or null after answering Baidu's error. */
    byte[] baiduImage(Request r) throws IOException {
        if (!baiduTokenKnown(r)) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(r.param("image"));
        } catch (IllegalArgumentException e) {
            r.json(Request.map("error_code", 216201, "error_msg", "image format error"));
            return null;
        }
    }

    /** Whether the Baidu call's access token was issued here; false after answering Baidu's error. */
    boolean baiduTokenKnown(Request r) throws IOException {
        boolean known;
        synchronized (baiduTokens) {
            known = baiduTokens.contains(r.param("access_token"));
        }
        if (!known) {
            r.json(Request.map("error_code", 110, "error_msg", "Access token invalid or no longer valid"));
        }
        return known;
    }

    /**
     * Text translation (texttrans): a plain stand-in that does not translate, as no translator can
     * be had here. Each line of "q" is one trans_result entry, its "dst" the line marked with the
     * target language, "[to] line".
     */
    void baiduTranslate(Request r) throws IOException {
        if (baiduTokenKnown(r)) {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (String line : r.param("q").split("\\r?\\n")) {
                lines.add(Request.map("src", line, "dst", "[" + r.param("to") + "] " + line));
            }
            r.json(Request.map("log_id", System.nanoTime(), "result",
                    Request.map("from", r.param("from"), "to", r.param("to"), "trans_result", lines)));
        }
    }

    /** accurate_basic and handwriting: one words_result entry a line. */
    void baiduText(Request r) throws IOException {
        byte[] image = baiduImage(r);
        if (image != null) {
            List<Map<String, Object>> words = new ArrayList<>();
            for (Recognizer.Line line : Recognizer.lines(image)) {
                words.add(Request.map("words", line.text()));
            }
            r.json(Request.map("log_id", System.nanoTime(), "words_result_num", words.size(), "words_result", words));
        }
    }

    void baiduBodySeg(Request r) throws IOException {
        byte[] image = baiduImage(r);
        if (image != null) {
            byte[] png = ImageWork.foreground(image);
            r.json(Request.map("log_id", System.nanoTime(), "person_num", png == null ? 0 : 1,
                    "foreground", png == null ? "" : Base64.getEncoder().encodeToString(png)));
        }
    }
}
