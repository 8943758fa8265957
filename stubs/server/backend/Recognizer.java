// Stand-in backend: text recognition through Debian's tesseract-ocr, run as a process. Gives the
// recognised lines of an image, each with its words and their boxes in image pixels.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Recognizer {
    static class Word {
        String text;
        int x, y, w, h;
    }

    static class Line {
        final List<Word> words = new ArrayList<>();

        String text() {
            StringBuilder s = new StringBuilder();
            for (Word w : words) {
                s.append(s.length() > 0 ? " " : "").append(w.text);
            }
            return s.toString();
        }
    }

    private static String languages;

    /** chi_sim+eng where the Chinese data is installed, else eng. */
    static synchronized String languages() throws IOException {
        if (languages == null) {
            String list = run(List.of("tesseract", "--list-langs"));
            languages = list.contains("chi_sim") ? "chi_sim+eng" : "eng";
        }
        return languages;
    }

    static String run(List<String> command) throws IOException {
        Process p = new ProcessBuilder(command).redirectErrorStream(false).start();
        p.getOutputStream().close();
        byte[] out = p.getInputStream().readAllBytes();
        try {
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("tesseract timed out");
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            throw new IOException(e);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    static final int MARGIN = 20;

    /**
     * The lines tesseract finds in the image (JPEG, PNG …), top to bottom. The image gets a white
     * margin first, as text touching the edge is often misread; boxes are given without it.
     */
    static List<Line> lines(byte[] image, String... options) throws IOException {
        BufferedImage in = ImageWork.read(image);
        BufferedImage padded = new BufferedImage(in.getWidth() + 2 * MARGIN, in.getHeight() + 2 * MARGIN, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = padded.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, padded.getWidth(), padded.getHeight());
        g.drawImage(in, MARGIN, MARGIN, null);
        g.dispose();
        File file = File.createTempFile("ocr", ".png");
        try {
            Files.write(file.toPath(), ImageWork.write(padded, "png"));
            List<String> command = new ArrayList<>(List.of("tesseract", file.getPath(), "stdout", "-l", languages()));
            command.addAll(List.of(options));
            command.add("tsv");
            List<Line> lines = parseTsv(run(command));
            for (Line line : lines) {
                for (Word w : line.words) {
                    w.x -= MARGIN;
                    w.y -= MARGIN;
                }
            }
            return lines;
        } finally {
            file.delete();
        }
    }

    /** TSV rows: level page block par line word left top width height conf text; level 5 is a word. */
    static List<Line> parseTsv(String tsv) {
        Map<String, Line> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 12 || !c[0].equals("5") || c[11].trim().isEmpty()) {
                continue;
            }
            Word w = new Word();
            w.text = c[11].trim();
            w.x = Integer.parseInt(c[6]);
            w.y = Integer.parseInt(c[7]);
            w.w = Integer.parseInt(c[8]);
            w.h = Integer.parseInt(c[9]);
            Line line = lines.computeIfAbsent(c[1] + "/" + c[2] + "/" + c[3] + "/" + c[4], k -> new Line());
            line.words.add(w);
        }
        return new ArrayList<>(lines.values());
    }

    static String text(List<Line> lines) {
        StringBuilder s = new StringBuilder();
        for (Line line : lines) {
            s.append(s.length() > 0 ? "\n" : "").append(line.text());
        }
        return s.toString();
    }

    /**
     * The cells of a line: words further apart than their height belong to different cells.
     */
    static List<String> cells(Line line) {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        Word last = null;
        for (Word w : line.words) {
            if (last != null && w.x - (last.x + last.w) > Math.max(w.h, last.h)) {
                cells.add(cell.toString());
                cell.setLength(0);
            }
            cell.append(cell.length() > 0 ? " " : "").append(w.text);
            last = w;
        }
        cells.add(cell.toString());
        return cells;
    }
}
