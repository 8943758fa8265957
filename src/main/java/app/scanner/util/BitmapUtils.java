/*
 * Static helpers for images and documents: tinting and watermark bitmaps, reading PDF pages with
 * PdfRenderer, writing bitmaps into a PDF with the lowagie Document and PdfWriter, and zipping
 * files. Many methods are aliases that forward to one implementation here or in DisplayUtils,
 * FileUtils or ImageDocumentUtils. PDF reading opens the file read-only, and try-with-resources
 * closes the descriptor, the renderer and each page. Rendering, PDF writing and zipFiles log their
 * failures through Logger instead of throwing, while zipDirectory and addZipEntry let the
 * IOException reach the caller.
 */
package app.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Size;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.common.log.Logger;
import app.network.probe.ActiveNetworkInfoFetcher;
import app.network.probe.NetworkInfoPredicate;
import app.network.probe.WifiInfoFetcher;
import app.network.probe.WifiInfoPredicate;
import app.sdk.core.base.identity.IdSupplier;
import app.ui.share.ShareTextList;
import app.view.ValueChangeListener;
import lib.album.core.setting.ListPopupDialog;
import lib.image.picker.loader.ImageLoader;

/**
 * Bitmap, PDF and zip helpers: icon tints, watermarks, PDF pages to bitmaps and back, the zoom
 * arithmetic of the page views, and a few device and log helpers.
 */
public class BitmapUtils {

    /**
     * A copy of the bitmap in which every pixel other than background takes color, keeping its
     * own alpha.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int background, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per ARGB pixel, so a 1000 x 1000 bitmap needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The comparison uses the full ARGB value, so a pixel that differs from background
            // only in alpha, for example 0xFEFFFFFF against 0xFFFFFFFF, is still tinted.
            if (pixels[i] != background) {
                // Keeps the pixel's alpha and takes the RGB from color. Example: pixel 0x80123456
                // with color 0xFFFF0000 becomes 0x80FF0000; the alpha of color is ignored.
                pixels[i] = (pixels[i] & 0xFF000000) | (color & 0x00FFFFFF);
            }
        }
        // The result is a new ARGB_8888 bitmap, and the input bitmap's pixels are left unchanged.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap applyTint(Bitmap bitmap, int background, int color) {
        return tintBitmap(bitmap, background, color);
    }

    // {red, green, blue, alpha}
    public static int[] splitArgb(int color) {
        // The order is not that of ARGB. Example: 0x80FF0000 gives {255, 0, 0, 128}.
        return new int[]{Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        return DisplayUtils.scaleBitmap(bitmap, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Example: a 200 x 100 bitmap at scale 0.5 becomes 100 x 50. DisplayUtils truncates each
        // side and keeps it at least 1 pixel.
        return DisplayUtils.scaleBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
    }

    public static Bitmap decodeSampledBitmap(String path, int width) {
        return FileUtils.decodeSampledBitmap(path, width);
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    public static String getTitleFromPath(String path) {
        return FileUtils.getFileName(path);
    }

    /**
     * A transparent width x height bitmap covered with the text turned 45 degrees, as the PDF
     * watermark is drawn; alpha runs from 0 to 1. Null for an empty size.
     */
    public static Bitmap createWatermarkBitmap(int width, int height, String text, int color, float textSize, float alpha) {
        // A zero or negative size returns before createBitmap, which would throw for it.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap mark = ImageDocumentUtils.createTextBitmap(text, color, textSize, alpha);
        // When no text bitmap can be made, the blank transparent bitmap is returned without any
        // watermark.
        if (mark == null) {
            return result;
        }
        mark = ImageDocumentUtils.rotateBitmap(mark, -45f, false);
        Canvas canvas = new Canvas(result);
        // Tiles are laid out in steps of the rotated mark's own size, so they touch without gaps.
        // Example: width 500 with a 200-wide mark draws at x = 0, 200 and 400, and the last tile
        // is cut off at the edge.
        for (int y = 0; y < height; y += mark.getHeight()) {
            for (int x = 0; x < width; x += mark.getWidth()) {
                canvas.drawBitmap(mark, x, y, null);
            }
        }
        return result;
    }

    public static Bitmap drawTextOverlay(int width, int height, String text, int color, float textSize, float alpha) {
        return createWatermarkBitmap(width, height, text, color, textSize, alpha);
    }

    /**
     * Every page of the PDF, rendered at twice its size in points on white. The listener gets
     * (pages done, page count) after each page. An unreadable file gives the pages read so far.
     */
    public static ArrayList<Bitmap> renderPdfPages(String path, ValueChangeListener listener) {
        ArrayList<Bitmap> pages = new ArrayList<>();
        // Resources close in reverse order, so the renderer is closed before its descriptor.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int count = renderer.getPageCount();
            for (int i = 0; i < count; i++) {
                // Pixels are page points times 2. Example: a 595 x 842 point page gives a 1190 x
                // 1684 bitmap.
                pages.add(renderPage(renderer, i, 2));
                if (listener != null) {
                    // The count is i + 1, so the last call reports (count, count).
                    listener.onValueChanged(i + 1, count);
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "render pdf " + path);
        }
        return pages;
    }

    public static ArrayList<Bitmap> renderPdf(String path, ValueChangeListener listener) {
        return renderPdfPages(path, listener);
    }

    public static ArrayList<Bitmap> loadPdfBitmaps(String path, ValueChangeListener listener) {
        return renderPdfPages(path, listener);
    }

    public static ArrayList<Bitmap> decodePages(String path, ValueChangeListener listener) {
        return renderPdfPages(path, listener);
    }

    /**
     * One page of the PDF at its size in points, for a thumbnail; null if it can't be read.
     */
    public static Bitmap renderPdfPage(String path, int index) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // A negative index passes this check, but openPage then throws
            // IllegalArgumentException, which is caught below, so the result is still null.
            if (index < renderer.getPageCount()) {
                return renderPage(renderer, index, 1);
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "render pdf " + path);
        }
        return null;
    }

    public static Bitmap renderPdfThumbnail(String path, int index) {
        return renderPdfPage(path, index);
    }

    public static Bitmap renderPage(PdfRenderer renderer, int index, int scale) {
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            // The bitmap holds one pixel per point times scale; the renderer maps the whole page
            // onto it.
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * scale, page.getHeight() * scale, Bitmap.Config.ARGB_8888);
            // render draws only the page content, so without this white fill the areas with no
            // content would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            // A null clip and a null transform stretch the whole page over the whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }

    /**
     * Writes the bitmaps as the pages of one PDF. A page size of 0 x 0 makes each page the size of
     * its bitmap; otherwise every page has that size and the bitmap is fitted into its middle. With
     * an output folder the file goes there under the name of path.
     */
    public static void saveBitmapsAsPdf(String path, List<Bitmap> bitmaps, Size pageSize, String outputDir) {
        // With an output folder only the file name of path is kept. Example: path "/a/b/x.pdf"
        // with outputDir "/c" writes "/c/x.pdf".
        File file = TextUtils.isEmpty(outputDir) ? new File(path) : new File(outputDir, new File(path).getName());
        Document document = new Document();
        // Zero margins make the image coordinates below count from the page's own edge.
        document.setMargins(0, 0, 0, 0);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            for (Bitmap bitmap : bitmaps) {
                // Both sides must be positive, so a size such as 0 x 600 also falls back to the
                // bitmap size. Bitmap pixels are used as PDF points.
                Rectangle page = pageSize.getWidth() > 0 && pageSize.getHeight() > 0
                        ? new Rectangle(pageSize.getWidth(), pageSize.getHeight())
                        : new Rectangle(bitmap.getWidth(), bitmap.getHeight());
                // The page size must be set before open or newPage, because it only takes effect
                // on the page started next.
                document.setPageSize(page);
                // The first bitmap opens the document, which starts page one; each later bitmap
                // starts a new page.
                if (document.isOpen()) {
                    document.newPage();
                } else {
                    document.open();
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparency is not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                Image image = Image.getInstance(out.toByteArray());
                // scaleToFit keeps the aspect ratio. Example: on a 595 x 842 page, a 1000 x 500
                // bitmap becomes 595 x 297.5 and is placed at y = (842 - 297.5) / 2 = 272.25.
                image.scaleToFit(page.getWidth(), page.getHeight());
                image.setAbsolutePosition((page.getWidth() - image.getScaledWidth()) / 2,
                        (page.getHeight() - image.getScaledHeight()) / 2);
                document.add(image);
            }
        } catch (DocumentException | IOException e) {
            Logger.error(e, "write pdf " + file);
        } finally {
            // Closing finishes the PDF and the writer; it runs after a failure too, so the pages
            // added up to that point are closed into the file.
            if (document.isOpen()) {
                document.close();
            }
        }
    }

    public static void createPdfFromBitmaps(String path, List<Bitmap> bitmaps, Size pageSize, String outputDir) {
        saveBitmapsAsPdf(path, bitmaps, pageSize, outputDir);
    }

    /**
     * Adds the files below dir whose names end with suffix, named by their path after the first
     * baseLength characters.
     */
    public static void zipDirectory(ZipOutputStream zipOut, File dir, int baseLength, String suffix) throws IOException {
        // listFiles gives null for a path that is not a directory or cannot be read, and that
        // folder is then skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                zipDirectory(zipOut, file, baseLength, suffix);
            } else if (file.getName().endsWith(suffix)) {
                // baseLength is the length of the root path, and the + 1 drops the separator after
                // it. Example: root "/data/x" (7 characters) and file "/data/x/a/b.pdf" give the
                // entry "a/b.pdf". An empty suffix matches every file.
                addZipEntry(zipOut, file, file.getPath().substring(baseLength + 1));
            }
        }
    }

    /**
     * Zips the files under their names; image files, stored without an extension, get ".jpg" when
     * asJpeg is set. False if any file could not be written.
     */
    public static boolean zipFiles(List<String> paths, String zipPath, boolean asJpeg) {
        // Closing the stream through try-with-resources writes the zip's central directory.
        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : paths) {
                File file = new File(path);
                String name = file.getName();
                // The check ignores case: "scan.JPG" stays as it is, "page1" becomes "page1.jpg",
                // and "a.png" becomes "a.png.jpg".
                if (asJpeg && !name.toLowerCase().endsWith(".jpg")) {
                    name = name + ".jpg";
                }
                // Two paths with the same file name make ZipOutputStream throw a ZipException for
                // the duplicate entry; it is caught below and the result is false.
                addZipEntry(zipOut, file, name);
            }
            return true;
        } catch (IOException e) {
            Logger.error(e, "zip " + zipPath);
            // The file at zipPath may already be partly written.
            return false;
        }
    }

    public static void addZipEntry(ZipOutputStream zipOut, File file, String name) throws IOException {
        // ZipOutputStream needs putNextEntry before the entry's bytes and closeEntry after them,
        // in that order.
        zipOut.putNextEntry(new ZipEntry(name));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[2048];
            int count;
            // Copies in chunks of up to 2048 bytes until read returns -1 at the end of the file.
            while ((count = in.read(buffer)) != -1) {
                zipOut.write(buffer, 0, count);
            }
        }
        zipOut.closeEntry();
    }

    /**
     * The names of the share targets used last, newest first.
     */
    public static List<String> getRecentShares(Context context) {
        // A missing key gives the empty default and therefore an empty list.
        String json = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getString("_recent_share_", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Gson returns null for the JSON text "null", which the next line turns into an empty
        // list.
        List<String> names = new Gson().fromJson(json, new ShareTextList().getType());
        return names != null ? names : new ArrayList<String>();
    }

    // The album picker with the app's image loader. The camera entry and width flags are not
    // offered by this picker.
    public static AlbumBuilder createAlbumBuilder(Activity activity, boolean showCamera, boolean useWidth, ImageLoader imageLoader) {
        // The loader is stored in a static field, so it is shared by every picker opened after
        // this call, and the last call wins.
        ListPopupDialog.imageLoader = imageLoader;
        return AlbumBuilder.OooO0o0(activity, AlbumBuilder.StartupType.ALBUM);
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, boolean useWidth, ImageLoader imageLoader) {
        return createAlbumBuilder(activity, showCamera, useWidth, imageLoader);
    }

    public static AlbumBuilder buildAlbumBuilder(Activity activity, boolean showCamera, boolean useWidth, ImageLoader imageLoader) {
        return createAlbumBuilder(activity, showCamera, useWidth, imageLoader);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static Rect makeRect(double left, double top, double right, double bottom) {
        // The casts truncate toward zero: 10.7 becomes 10 and -0.5 becomes 0.
        return DisplayUtils.createRect((int) left, (int) top, (int) right, (int) bottom);
    }

    public static float calcScale(double baseScale, float pinchScale) {
        // Example: baseScale 2 with a pinch of -0.3 gives 1.4; with -0.6 the product 0.8 is raised
        // to 1.
        return DisplayUtils.calculateScale(baseScale, pinchScale);
    }

    public static float calcScaledOffsetX(double scale, double baseScale, int width, double x) {
        // Example: width 1000 and x = -100, going from scale 1.5 to 3, gives 500 - 600 * 2 = -700,
        // which is inside the allowed range of -2000 to 0.
        return DisplayUtils.calculateScaledOffsetX(scale, baseScale, width, (float) x);
    }

    public static float calcScaledOffsetY(double scale, double baseScale, int width, int height, double y, double aspect) {
        // The centre comes from the view height, while the image height is width times scale times
        // aspect.
        return DisplayUtils.calculateScaledOffsetY(scale, baseScale, width, height, (float) y, aspect);
    }

    public static float calcScrollOffsetX(float dx, double scale, int width, double x) {
        // Example: dx = 50 moves x from -100 to -150, which is then kept between viewSize -
        // imageSize and 0.
        return DisplayUtils.calculateScrollOffsetX(dx, scale, width, (float) x);
    }

    public static float calcScrollOffsetY(float dy, double aspect, double scale, int width, int height, double y) {
        return DisplayUtils.calculateScrollOffsetY(dy, aspect, scale, width, height, (float) y);
    }

    public static NetworkInfo getActiveNetworkInfo(Object session, Context context) throws Exception {
        Object info = new ActiveNetworkInfoFetcher(context).call();
        // Boolean.TRUE.equals makes a null or non-Boolean answer from the predicate count as no,
        // so the info is cast and returned only when the predicate answers exactly TRUE.
        return Boolean.TRUE.equals(new NetworkInfoPredicate().accept(info)) ? (NetworkInfo) info : null;
    }

    public static WifiInfo getWifiInfo(Object session, Context context) throws Exception {
        Object info = new WifiInfoFetcher(context).call();
        // Same rule as for the network info: anything other than TRUE gives null.
        return Boolean.TRUE.equals(new WifiInfoPredicate().accept(info)) ? (WifiInfo) info : null;
    }

    // No device security-id service is on hand, so there is no supplier.
    public static IdSupplier createIdSupplier(Context context) {
        // Callers get null and must check for it before use.
        return null;
    }

    public static void logDebug(String tag, String msg) {
        // Example: tag "Scan" and message "done" log the line "Scan: done".
        Logger.debug(tag + ": " + msg);
    }

    public static void logThrowable(Throwable t) {
        // The message is the throwable's toString, its class name followed by its message.
        Logger.error(t, String.valueOf(t));
    }

    public static void printException(Throwable t) {
        logThrowable(t);
    }
}
