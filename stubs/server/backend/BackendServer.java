// Stand-in for the servers the app calls and that cannot be had here: its maker's backend
// (PubApi.HOST, ScannerEndpoints), Baidu's recognition API and WeChat's OAuth server. One loopback
// HTTP server on a free port answers them all; start() points the app at it through the system
// properties "pub.api.host", "baidu.api.host" and "wx.api.host". Results (sheets, documents,
// images) are served from a temporary folder under /files/.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Executors;

public class BackendServer {
    private static BackendServer running;

    final HttpServer http;
    final String base;
    final File folder;
    final Accounts accounts = new Accounts();
    final Recognition recognition;
    final Converter converter;

    BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        folder = Files.createTempDirectory("backend-files").toFile();
        recognition = new Recognition(this);
        converter = new Converter(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts the server once per class loader (each Robolectric sandbox loads its own copy), sets
     * the two system properties to its address and returns it. A test calls it before PubApi and
     * ScannerEndpoints are loaded, e.g. in @BeforeClass.
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new BackendServer();
            System.setProperty("pub.api.host", running.base);
            System.setProperty("baidu.api.host", running.base);
            System.setProperty("wx.api.host", running.base);
        }
        return running.base;
    }

    /** A test's own payment: marks the order paid (its member gets the plan's time); false if unknown. */
    public static synchronized boolean markPaid(String orderNum) {
        return running != null && running.accounts.markPaid(orderNum);
    }

    /** Keeps a result under /files/ and gives its address. */
    String publish(String extension, byte[] data) throws IOException {
        String name = Accounts.random(10) + "." + extension;
        Files.write(new File(folder, name).toPath(), data);
        return base + "/files/" + name;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Request r = new Request(exchange);
            if (!route(r, r.path)) {
                r.json(404, Request.map("status", 404, "code", 404, "message", "not found"));
            }
        } catch (Throwable e) {
            byte[] text = ("{\"status\":500,\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(500, text.length);
            exchange.getResponseBody().write(text);
        } finally {
            exchange.close();
        }
    }

    boolean route(Request r, String p) throws IOException {
        String converterPath = "/scanner/api/identify/pdf/converter/";
        if (p.startsWith("/files/") && !p.contains("..")) {
            File file = new File(folder, p.substring(7));
            if (!file.isFile()) {
                return false;
            }
            r.send(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (p.matches("/scan/home/api/uuid/[^/]+/login")) {
            accounts.loginUuid(r);
        } else if (p.matches("/scan/home/api/phone/oneclick/[^/]+/login")) {
            accounts.loginOneClick(r);
        } else if (p.matches("/scan/home/api/phone/[^/]+/login")) {
            accounts.loginPhone(r);
        } else if (p.matches("/scan/home/api/wx/[^/]+/login")) {
            accounts.loginWx(r);
        } else if (p.equals("/scan/api/member/bind/phone")) {
            accounts.bindPhone(r);
        } else if (p.equals("/scan/api/member/bind/wx")) {
            accounts.bindWx(r);
        } else if (p.equals("/sns/oauth2/access_token")) {
            accounts.wxAccessToken(r);
        } else if (p.equals("/sns/userinfo")) {
            accounts.wxUserInfo(r, this);
        } else if (p.equals("/scan/api/member/info")) {
            accounts.memberInfo(r);
        } else if (p.equals("/scan/api/report/oaid")) {
            accounts.reportOaid(r);
        } else if (p.equals("/scan/api/report")) {
            accounts.report(r);
        } else if (p.equals("/scan/api/order/createOrderV2")) {
            accounts.createWxOrder(r);
        } else if (p.equals("/scan/api/order/createAliOrder")) {
            accounts.createAliOrder(r);
        } else if (p.equals("/scan/api/order/createAliRoundOrder") || p.equals("/scan/api/order/aliRoundSign")) {
            accounts.createAliRoundOrder(r);
        } else if (p.equals("/scan/api/order/getOrderStatus")) {
            accounts.orderStatus(r);
        } else if (p.equals("/scan/api/cos/getCosTempSecret")) {
            accounts.cosCredentials(r);
        } else if (p.equals("/scan/api/settings")) {
            r.json(Content.settings());
        } else if (p.equals("/scan/api/tools")) {
            r.json(Content.tools());
        } else if (p.equals("/scan/api/zjz/types")) {
            r.json(Content.idPhotoTypes());
        } else if (p.equals("/scan/api/version")) {
            r.json(Content.version());
        } else if (p.startsWith("/scan/page/") && Content.page(p.substring(11)) != null) {
            r.send(200, "text/html; charset=utf-8", Content.page(p.substring(11)).getBytes(StandardCharsets.UTF_8));
        } else if (p.equals("/scanner/api/identify/text/pictureTextTi")) {
            recognition.pictureText(r);
        } else if (p.equals("/scanner/api/identify/text/excel-ti")) {
            recognition.excelTi(r);
        } else if (p.equals("/scanner/api/identify/text/excel")) {
            recognition.excel(r);
        } else if (p.equals("/scanner/api/identify/image/quickCalc")) {
            recognition.quickCalc(r);
        } else if (p.equals("/scanner/api/identify/image/paperRemoval")) {
            recognition.paperRemoval(r);
        } else if (p.equals("/scanner/api/identify/image/watermarkRemove-ti")) {
            recognition.watermarkRemoval(r);
        } else if (p.equals("/scanner/api/convert/base64Text2Docx")) {
            textToDocx(r);
        } else if (p.equals(converterPath + "ti/uploadAndConverter/pdf/2/word")) {
            converter.upload(r, "pdf2word");
        } else if (p.matches(converterPath + "(pdf2excel|pdf2ppt|word2pdf|excel2pdf|ppt2pdf)/upload")) {
            converter.upload(r, p.substring(converterPath.length(), p.lastIndexOf('/')));
        } else if (p.equals(converterPath + "getConvertStatus")) {
            converter.status(r);
        } else if (p.equals(converterPath + "ti/getConvertStatus")) {
            converter.tiStatus(r);
        } else if (p.equals("/oauth/2.0/token")) {
            recognition.baiduToken(r);
        } else if (p.equals("/rest/2.0/ocr/v1/accurate_basic") || p.equals("/rest/2.0/ocr/v1/handwriting")) {
            recognition.baiduText(r);
        } else if (p.equals("/rest/2.0/image-classify/v1/body_seg")) {
            recognition.baiduBodySeg(r);
        } else if (p.equals("/rpc/2.0/mt/texttrans/v1")) {
            recognition.baiduTranslate(r);
        } else {
            return false;
        }
        return true;
    }

    /** Text (base64, as the path says) to a .docx of its lines; "data" is the document's address. */
    void textToDocx(Request r) throws IOException {
        if (accounts.byToken(r) == null) {
            r.json(Accounts.tokenError());
            return;
        }
        String text = r.param("text");
        try {
            text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not base64: the text itself
        }
        try (XWPFDocument doc = new XWPFDocument()) {
            for (String line : text.split("\\r?\\n", -1)) {
                doc.createParagraph().createRun().setText(line);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.write(out);
            r.json(Accounts.ok(publish("docx", out.toByteArray())));
        }
    }
}
