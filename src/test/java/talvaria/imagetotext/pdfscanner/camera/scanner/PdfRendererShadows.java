/*
 * Robolectric shadows that back PdfRenderer and its pages with a PDFBox document. The renderer's
 * constructor reads every byte from the file descriptor and loads them. openPage builds a real
 * Page and gives that page's shadow the same document and index, so each page answers size and
 * pixel queries from the shared document. The document belongs to the renderer shadow and is
 * closed only by the renderer's close, so pages must be used before that call.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The device's PDF renderer (native pdfium, which this host lacks), drawn with PDFBox: page count,
 * page size in points, and the page's pixels rendered into the bitmap.
 */
public class PdfRendererShadows {
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        /**
         * The real renderer, kept so openPage can pass it as the first argument of the Page
         * constructor.
         */
        @RealObject PdfRenderer real;
        PDDocument document;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        }

        @Implementation
        protected int getPageCount() {
            return document.getNumberOfPages();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // The Page is built by reflection with the renderer and index; under ShadowPage its
            // constructor body is empty, so the fields are filled just below.
            PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
            // Without these assignments the page's document stays null, and getWidth, getHeight
            // and render would fail on first use.
            ShadowPage shadow = Shadow.extract(page);
            shadow.document = document;
            shadow.index = index;
            return page;
        }

        @Implementation
        protected void close() throws IOException {
            document.close();
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        PDDocument document;
        int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // Media box width in PDF points, truncated to int; a 612 by 792 point page reports
            // 612.
            return (int) document.getPage(index).getMediaBox().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) document.getPage(index).getMediaBox().getHeight();
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) throws IOException {
            // The scale is bitmap width over page width, so a 1224-pixel bitmap on a 612-point
            // page renders at 2.0.
            BufferedImage image = new PDFRenderer(document).renderImage(index, (float) bitmap.getWidth() / getWidth());
            // Clamped to the smaller of each pair so getRGB and setPixels stay inside both images
            // when rounding makes them differ by a pixel.
            int w = Math.min(bitmap.getWidth(), image.getWidth()), h = Math.min(bitmap.getHeight(), image.getHeight());
            // getRGB yields packed ARGB rows with stride w, the layout setPixels takes, so the
            // block copies straight into the bitmap's top-left corner.
            bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }

}
