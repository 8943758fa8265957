// Stand-in backend: the PDF converter of the app's server. An upload starts a task and answers its
// key; the status calls answer its state and, when done, the address of the result. PDF to
// Word/Excel/PPT and Word/Excel/PPT to PDF are done with Apache POI and PDFBox; pages without a
// text layer are recognised with tesseract.
package backend;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Converter {
    static final int WAITING = 0, RUNNING = 1, DONE = 2, FAILED = 3;

    static class Task {
        volatile int state = WAITING;
        volatile String fileUrl = "";
        volatile String pdfUrl = "";
        volatile String message = "";
    }

    final BackendServer server;
    final Map<String, Task> tasks = new ConcurrentHashMap<>();
    final ExecutorService workers = Executors.newFixedThreadPool(2, runnable -> {
        Thread t = new Thread(runnable, "converter");
        t.setDaemon(true);
        return t;
    });

    Converter(BackendServer server) {
        this.server = server;
    }

    /** An upload: "pdf2word", "pdf2excel", "pdf2ppt", "word2pdf", "excel2pdf" or "ppt2pdf". */
    void upload(Request r, String kind) throws IOException {
        if (server.accounts.byToken(r) == null) {
            r.json(Accounts.tokenError());
            return;
        }
        Request.Part part = r.file();
        if (part == null || part.data.length == 0) {
            r.json(Accounts.reply(400, "缺少文件"));
            return;
        }
        byte[] data = part.data;
        boolean needPdf = "true".equals(r.param("isNeedPdf"));
        String key = Accounts.random(12);
        Task task = new Task();
        tasks.put(key, task);
        workers.execute(() -> {
            task.state = RUNNING;
            try {
                byte[] result = convert(kind, data);
                if (needPdf) {
                    task.pdfUrl = server.publish("pdf", wordToPdf(result));
                }
                task.fileUrl = server.publish(extension(kind), result);
                task.state = DONE;
            } catch (Throwable e) {
                task.message = "转换失败";
                task.state = FAILED;
            }
        });
        r.json(Accounts.ok(key));
    }

    static String extension(String kind) {
        return kind.endsWith("word") ? "docx" : kind.endsWith("excel") ? "xls" : kind.endsWith("ppt") ? "ppt" : "pdf";
    }

    static byte[] convert(String kind, byte[] data) throws IOException {
        switch (kind) {
            case "pdf2word":
                return pdfToWord(data);
            case "pdf2excel":
                return pdfToExcel(data);
            case "pdf2ppt":
                return pdfToPpt(data);
            case "word2pdf":
                return wordToPdf(data);
            case "excel2pdf":
                return excelToPdf(data);
            default:
                return pptToPdf(data);
        }
    }

    /** Status of a task: fileStorageUrl once done; status 3 and a message when it failed. */
    void status(Request r) throws IOException {
        Task task = tasks.get(r.param("fileNo"));
        if (task == null) {
            r.json(Accounts.reply(404, "任务不存在"));
            return;
        }
        r.json(Accounts.ok(Request.map("status", task.state,
                "fileStorageUrl", task.fileUrl, "message", task.message)));
    }

    /** The same status in the other form: State JS_Complete with url (and pdfUrl), or a reason. */
    void tiStatus(Request r) throws IOException {
        Task task = tasks.get(r.param("fileNo"));
        if (task == null) {
            r.json(Accounts.reply(404, "任务不存在"));
            return;
        }
        String state = task.state == DONE ? "JS_Complete" : task.state == FAILED ? "JS_Failed" : "JS_Processing";
        r.json(Accounts.ok(Request.map("State", state, "url", task.fileUrl,
                "pdfUrl", task.pdfUrl, "reason", task.message)));
    }

    /**
     * Each page's rows of cells: its text layer, where runs of spaces or tabs separate cells, or
     * what tesseract reads on the rendered page.
     */
    static List<List<List<String>>> pages(PDDocument pdf) throws IOException {
        List<List<List<String>>> pages = new ArrayList<>();
        PDFRenderer renderer = new PDFRenderer(pdf);
        PDFTextStripper stripper = new PDFTextStripper();
        for (int i = 0; i < pdf.getNumberOfPages(); i++) {
            stripper.setStartPage(i + 1);
            stripper.setEndPage(i + 1);
            String text = stripper.getText(pdf).trim();
            List<List<String>> rows = new ArrayList<>();
            if (text.isEmpty()) {
                BufferedImage image = renderer.renderImageWithDPI(i, 200);
                for (Recognizer.Line line : Recognizer.lines(ImageWork.write(image, "png"))) {
                    rows.add(Recognizer.cells(line));
                }
            } else {
                for (String line : text.split("\\r?\\n")) {
                    rows.add(List.of(line.trim().split("\\t+| {2,}")));
                }
            }
            pages.add(rows);
        }
        return pages;
    }

    static byte[] pdfToWord(byte[] data) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(data); XWPFDocument doc = new XWPFDocument()) {
            List<List<List<String>>> pages = pages(pdf);
            for (int p = 0; p < pages.size(); p++) {
                for (List<String> row : pages.get(p)) {
                    doc.createParagraph().createRun().setText(String.join("\t", row));
                }
                if (p < pages.size() - 1) {
                    doc.createParagraph().createRun().addBreak(BreakType.PAGE);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.write(out);
            return out.toByteArray();
        }
    }

    static byte[] pdfToExcel(byte[] data) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(data); HSSFWorkbook book = new HSSFWorkbook()) {
            List<List<List<String>>> pages = pages(pdf);
            for (int p = 0; p < pages.size(); p++) {
                Sheet sheet = book.createSheet("Page " + (p + 1));
                List<List<String>> rows = pages.get(p);
                for (int i = 0; i < rows.size(); i++) {
                    Row row = sheet.createRow(i);
                    List<String> cells = rows.get(i);
                    for (int j = 0; j < cells.size(); j++) {
                        row.createCell(j).setCellValue(cells.get(j));
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            book.write(out);
            return out.toByteArray();
        }
    }

    /** One slide a page, showing the page as a picture. */
    static byte[] pdfToPpt(byte[] data) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(data); HSLFSlideShow show = new HSLFSlideShow()) {
            PDFRenderer renderer = new PDFRenderer(pdf);
            for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                PDRectangle box = pdf.getPage(i).getMediaBox();
                if (i == 0) {
                    show.setPageSize(new Dimension(Math.round(box.getWidth()), Math.round(box.getHeight())));
                }
                byte[] png = ImageWork.write(renderer.renderImageWithDPI(i, 150), "png");
                HSLFPictureData picture = show.addPicture(png, PictureData.PictureType.PNG);
                HSLFSlide slide = show.createSlide();
                HSLFPictureShape shape = slide.createPicture(picture);
                Dimension page = show.getPageSize();
                shape.setAnchor(new Rectangle2D.Double(0, 0, page.getWidth(), page.getHeight()));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            show.write(out);
            return out.toByteArray();
        }
    }

    /**
     * A .doc or .docx as PDF pages of its paragraphs; table rows are cells joined by tabs; a .docx
     * page break starts a new page.
     */
    static byte[] wordToPdf(byte[] data) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        if (isOle2(data)) {
            try (HWPFDocument doc = new HWPFDocument(new ByteArrayInputStream(data));
                 WordExtractor extractor = new WordExtractor(doc)) {
                for (String paragraph : extractor.getParagraphText()) {
                    rows.add(List.of(paragraph.replaceAll("[\\r\\n\\x07]+$", "")));
                }
            }
        } else {
            try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(data))) {
                for (IBodyElement element : doc.getBodyElements()) {
                    if (element instanceof XWPFParagraph) {
                        XWPFParagraph paragraph = (XWPFParagraph) element;
                        boolean pageBreak = paragraph.getRuns().stream().anyMatch(run ->
                                run.getCTR().getBrList().stream().anyMatch(br -> STBrType.PAGE.equals(br.getType())));
                        if (!pageBreak || !paragraph.getText().isEmpty()) {
                            rows.add(List.of(paragraph.getText()));
                        }
                        if (pageBreak) {
                            rows.add(null);
                        }
                    } else if (element instanceof XWPFTable) {
                        for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
                            List<String> cells = new ArrayList<>();
                            for (XWPFTableCell cell : row.getTableCells()) {
                                cells.add(cell.getText());
                            }
                            rows.add(cells);
                        }
                    }
                }
            }
        }
        return textPdf(rows);
    }

    /** Each sheet of a .xls or .xlsx from a new page, its cells in columns. */
    static byte[] excelToPdf(byte[] data) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(data))) {
            for (Sheet sheet : book) {
                if (!rows.isEmpty()) {
                    rows.add(null);
                }
                for (Row row : sheet) {
                    List<String> cells = new ArrayList<>();
                    for (int c = 0; c < Math.max(row.getLastCellNum(), 0); c++) {
                        Cell cell = row.getCell(c);
                        cells.add(cell == null ? "" : formatter.formatCellValue(cell));
                    }
                    rows.add(cells);
                }
            }
        }
        return textPdf(rows);
    }

    /** Each slide of a .ppt or .pptx drawn as one page. */
    static byte[] pptToPdf(byte[] data) throws IOException {
        try (SlideShow<?, ?> show = SlideShowFactory.create(new ByteArrayInputStream(data));
             PDDocument pdf = new PDDocument()) {
            Dimension size = show.getPageSize();
            for (Slide<?, ?> slide : show.getSlides()) {
                BufferedImage image = new BufferedImage(size.width * 2, size.height * 2, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setPaint(Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.scale(2, 2);
                slide.draw(g);
                g.dispose();
                PDPage page = new PDPage(new PDRectangle(size.width, size.height));
                pdf.addPage(page);
                PDImageXObject picture = LosslessFactory.createFromImage(pdf, image);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.drawImage(picture, 0, 0, size.width, size.height);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    static boolean isOle2(byte[] data) {
        return data.length > 4 && (data[0] & 255) == 0xD0 && (data[1] & 255) == 0xCF && (data[2] & 255) == 0x11 && (data[3] & 255) == 0xE0;
    }

    static final float MARGIN = 50, SIZE = 11, LEADING = 16;

    /**
     * A4 pages of text: a one-cell row is a paragraph wrapped to the page width, a longer row is
     * cells in equal columns, and null starts a new page.
     */
    static byte[] textPdf(List<List<String>> rows) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            PDFont font = font(pdf);
            float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
            List<List<String>> lines = new ArrayList<>();
            for (List<String> row : rows) {
                if (row == null || row.size() > 1) {
                    lines.add(row);
                    continue;
                }
                String rest = printable(font, row.isEmpty() ? "" : row.get(0));
                do {
                    int n = rest.length();
                    while (n > 1 && font.getStringWidth(rest.substring(0, n)) / 1000 * SIZE > width) {
                        n--;
                    }
                    lines.add(List.of(rest.substring(0, n)));
                    rest = rest.substring(n);
                } while (!rest.isEmpty());
            }
            PDPageContentStream content = null;
            float y = 0;
            try {
                for (List<String> line : lines) {
                    if (content == null || line == null || y < MARGIN) {
                        if (content != null) {
                            content.close();
                        }
                        PDPage page = new PDPage(PDRectangle.A4);
                        pdf.addPage(page);
                        content = new PDPageContentStream(pdf, page);
                        y = PDRectangle.A4.getHeight() - MARGIN;
                        if (line == null) {
                            continue;
                        }
                    }
                    float column = width / line.size();
                    for (int i = 0; i < line.size(); i++) {
                        String text = printable(font, line.get(i));
                        while (!text.isEmpty() && font.getStringWidth(text) / 1000 * SIZE > column - 4) {
                            text = text.substring(0, text.length() - 1);
                        }
                        content.beginText();
                        content.setFont(font, SIZE);
                        content.newLineAtOffset(MARGIN + i * column, y);
                        content.showText(text);
                        content.endText();
                    }
                    y -= LEADING;
                }
                if (content == null) {
                    pdf.addPage(new PDPage(PDRectangle.A4));
                }
            } finally {
                if (content != null) {
                    content.close();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.save(out);
            return out.toByteArray();
        }
    }

    /** DejaVu Sans where the machine has it, else Helvetica. */
    static PDFont font(PDDocument pdf) throws IOException {
        File dejavu = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        if (dejavu.isFile()) {
            return PDType0Font.load(pdf, dejavu);
        }
        return new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    }

    /** The text with characters the font cannot show as '?', and no control characters. */
    static String printable(PDFont font, String text) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            String c = Character.isISOControl(cp) ? " " : new String(Character.toChars(cp));
            try {
                font.encode(c);
                s.append(c);
            } catch (IllegalArgumentException | IOException e) {
                s.append('?');
            }
        }
        return s.toString();
    }
}
