/*
 * Prints a PDF file in two steps. onLayout renders every page of the file with PdfRenderer into
 * bitmaps at twice its point size and reports the page count. onWrite then draws each requested
 * bitmap, scaled to fit and centred, onto an A4 page of pdfDocument and writes that document to
 * the destination. The two calls share pdfDocument, bitmaps, pageCount and the page size, so
 * onWrite depends on what the last onLayout left.
 */
package app.scanner.util;

import app.helper.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints a PDF file by rendering its pages to bitmaps and fitting each one onto an A4 page.
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {
    public int pageHeight;
    public int pageWidth;
    public PdfDocument pdfDocument;
    /**
     * Holds one rendered bitmap per source page; index i is drawn on output page i.
     */
    public List<Bitmap> bitmaps;
    /**
     * Starts at 1 and is overwritten only when the renderer reports pages, so a file that fails to
     * open keeps the previous value.
     */
    public int pageCount = 1;
    public Context context;
    public String filePath;

    public PdfPrintAdapter(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // The document is built from the selected attributes, but the page size used below is
        // always ISO_A4.
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        newAttributes.getMediaSize();
        // Sizes are in points (1/72 inch) with integer division: 11690 mils * 72 / 1000 = 841
        // high, and 8270 * 72 / 1000 = 595 wide.
        pageHeight =
                PrintAttributes.MediaSize.ISO_A4.getHeightMils() * 72 / 1000;
        newAttributes.getMediaSize();
        pageWidth =
                PrintAttributes.MediaSize.ISO_A4.getWidthMils() * 72 / 1000;

        // Cancellation is checked once, before the file is read; the rendering loop does not check
        // it again.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(filePath),
                    ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer pdfRenderer = null;
            if (fileDescriptor != null) {
                pdfRenderer = new PdfRenderer(fileDescriptor);
            }
            bitmaps = new ArrayList<>();
            if (pdfRenderer.getPageCount() > 0){
                pageCount = pdfRenderer.getPageCount();
                // PdfRenderer allows only one open page at a time, so the previous page is closed
                // before the next is opened, and the last one is closed after the loop.
                PdfRenderer.Page pg = null;
                for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                    if (pg != null) {
                        pg.close();
                    }
                    pg = pdfRenderer.openPage(i);
                    // The bitmap is twice the page's point size, so a 612 x 792 page becomes a
                    // 1224 x 1584 bitmap, which onWrite scales back down.
                    Bitmap bitmap = Bitmap.createBitmap(pg.getWidth() * 2, pg.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    pg.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bitmaps.add(bitmap);
                }
                if (pg != null) {
                    pg.close();
                }
            }

            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
            pdfRenderer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This point is reached even after an IOException, using whatever pageCount and bitmaps
        // hold at that moment.
        if (pageCount > 0) {
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder(AppUtils.getFileName(filePath))
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count is zero.");
        }

    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Without a PrintedPdfDocument from layout, a plain PdfDocument stands in; each page's
        // size still comes from pageInfo.
        if (pdfDocument == null) {
            pdfDocument = new PdfDocument();
        }
        for (int i = 0; i < pageCount; i++) {
            boolean inRange = false;
            // PageRange bounds are inclusive, so a range of 0..0 selects only the first page.
            for (int j = 0; j < pages.length; j++) {
                if (i >= pages[j].getStart() && i <= pages[j].getEnd()) {
                    inRange = true;
                    break;
                }
            }
            if (!inRange) {
                continue;
            }
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();

            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

            // Cancellation is checked per page after startPage; the document is closed and cleared
            // before returning.
            if(cancellationSignal.isCanceled() ) {
                callback.onWriteCancelled();
                pdfDocument.close();
                pdfDocument = null;
                return;
            }
            Canvas canvas = page.getCanvas();
            // bitmaps is null if the file could not be opened at the first layout; the page is
            // then finished blank.
            if (bitmaps != null) {
                Paint paint = new Paint();
                Bitmap bitmap = bitmaps.get(i);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                float widthRatio = (float) pageWidth / bitmapWidth;
                float heightRatio = (float) pageHeight / bitmapHeight;
                // The smaller ratio fits the whole bitmap inside the page and keeps its aspect.
                // For 1224 x 1584 on 595 x 841, the ratios are 0.486 and 0.531, so the scale is
                // 0.486 and the image is about 595 x 770.
                float scale = Math.min(widthRatio, heightRatio);

                float scaledWidth = bitmap.getWidth() * scale;
                float scaledHeight = bitmap.getHeight() * scale;

                // Centres the image; in the example, left = 297 - 297.5, truncated to 0, and top =
                // 420 - 385 = 35.
                int left = (int) (pageWidth / 2 - scaledWidth / 2);
                int top = (int) (pageHeight / 2 - scaledHeight / 2);
                int right = (int) (left + scaledWidth);
                int bottom = (int) (top + scaledHeight);
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dst = new Rect(left, top, right, bottom);
                canvas.drawBitmap(bitmap, src, dst, paint);
            }

            pdfDocument.finishPage(page);
        }

        try {
            // Any exception while writing goes to onWriteFailed as its toString text.
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(pages);
        } catch (Exception e) {
            callback.onWriteFailed(e.toString());
        } finally {
            // The document is closed after every write; the next onWrite starts a new one if no
            // layout has run in between.
            pdfDocument.close();
            pdfDocument = null;
        }
    }
}
