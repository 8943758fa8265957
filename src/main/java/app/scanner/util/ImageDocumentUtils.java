/*
 * Static helpers for a scanner app that run text recognition on an image, build PDFs from image
 * files and share or display images. exportPdf drives PDF assembly: per page it loads a downscaled
 * JPEG through createPdfImage, then can add a logo, an account mark, a page number through
 * addPageIndex and a tiled watermark through addWatermark, and the last three draw text with
 * createTextBitmap. recognizeText picks one of two OCR back ends by AppConfig.quality, and
 * parseOcrResult turns either response shape into plain text. In the second back end getBaiduToken
 * caches an access token and its expiry in preferences. The remaining methods load images into
 * ImageViews through Glide or Picasso with cache keys, or copy files into the cache directory and
 * launch share intents.
 */
package app.scanner.util;

import app.helper.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WaterMarkInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.RemoteConfigParser;
import core.common.util.config.AppConfig;
import com.squareup.picasso.RequestCreator;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import app.channel.ad.ResultHolder;
import com.google.gson.Gson;
import app.common.log.Logger;
import app.util.text.TextBuilders;

/**
 * 图片、PDF 与分享相关的工具方法。
 */
public class ImageDocumentUtils {
    public static void recognizeText(Activity activity, String pictureTextUrl, String jpgPath, StringResponseListener callback) {
        try {
            // Quality 2 uploads the file as multipart to a fixed endpoint and hands the raw
            // response to the callback on the calling thread. The error argument is always null on
            // this path.
            if (AppConfig.quality == 2) {
                HashMap<String,String> bodyMap = new HashMap<>();
                // The identity field depends on the channel check: one channel sends an openId,
                // every other sends the stored user token.
                if (AppConfig.isGooglePlayChannel())
                    bodyMap.put("openId", "YOUR_OPEN_ID");
                else
                    bodyMap.put("token", UserResultData.getToken());
                bodyMap.put("isforceIdentify", "1");
                HashMap<String,String> paramMap = new HashMap<>();
                paramMap.put("character", "0");
                paramMap.put("straighten", "0");
                paramMap.put("isCheck", AppConfig.remoteSwitch);
                String resp = AppUtils.uploadFileWithParts(jpgPath,ScannerEndpoints.pictureTextTiUrl,bodyMap,paramMap);
                callback.onResponse(resp,null);
            } else {
                // In the other mode the image bytes go as Base64 in a form field, and the token
                // goes in the query string. getBaiduToken may call the network synchronously, so
                // this method must not run on the main thread.
                String scanBase64 = Base64Codec.encode(AppUtils.readFileBytes(jpgPath));
                HashMap<String, String> bodyMapOcr = new HashMap<>();
                bodyMapOcr.put("image", scanBase64);
                String basicParam = "?access_token=" + getBaiduToken(activity, RemoteConfigParser.apiKey, RemoteConfigParser.apiSecret);
                AppUtils.postForm(activity, pictureTextUrl + basicParam, bodyMapOcr, callback);
            }
        } catch (Exception ex) {
            // On any exception the stack trace is printed and the callback is never invoked, so
            // callers cannot assume they will get a response.
            ex.printStackTrace();
        }
    }

    /**
     * 给Pdf页脚添加页码
     */
    public static void addPageIndex(int pageIndex, int page, Document document, float width) {
        Log.d("addPageIndex2", String.valueOf(width));
        // pageIndex 2 centres the number, 3 puts it near the right edge, and any other non-zero
        // value leaves it at x = 20. Example: width 575 gives 287.5 centred or 525 on the right.
        float posX = 20f;
        if (pageIndex == 2) //居中
            posX = width/2f;
        else if (pageIndex == 3) //靠右
            posX = width - 50f;

        // Text size scales with the page, so a 575-unit-wide page gets a text size of 17.25.
        float textSize = width * 0.03f;
        try {
            // The number is drawn on a transparent bitmap, then embedded as a PNG image at y = 20
            // near the page bottom. The PNG quality argument has no effect on this lossless
            // format.
            Bitmap bitmap = createTextBitmap(""+page, Color.TRANSPARENT, textSize, 1.0f);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);
            Image watermark = Image.getInstance(stream.toByteArray());
            watermark.setAbsolutePosition(posX, 20);
            document.add(watermark);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 给pdf添加水印
     */
    public static void addWatermark(PdfWriter writer, Rectangle realRect, WaterMarkInfo mark) {
        try {
            // rw is the page width divided by the device width in pixels. The size the user picked
            // on screen is multiplied by it, so the mark keeps the same proportion on the page.
            float rw = realRect.getWidth() / PubDevice.width(PubBaseApplication.instance);
            float baseSize = mark.waterSize;
            float textSize = rw * baseSize;
            // The scaled size is written into mark only for the call below and then restored.
            // exportPdf passes the same mark for every page, so without the restore the size would
            // be multiplied again on each page.
            mark.waterSize = textSize;
            Bitmap bitmap = createTextBitmap(mark.waterTxt, mark.waterColor, textSize, mark.waterAlpha);
            mark.waterSize = baseSize;
            // Rotation makes the bitmap the size of the rotated bounds: a 200x50 text strip at -45
            // degrees becomes about 177x177. The tile step below uses that larger size.
            bitmap = rotateBitmap(bitmap, -45f, false);//横向右倾45度
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);
            Image watermark = Image.getInstance(stream.toByteArray());
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            float wm_x = bw;  //横向
            float wm_y = bh;  //纵向
            PdfContentByte layer = writer.getDirectContent();
            layer.saveState();
            // Tiles the one image in a grid, with the cell size set to the bitmap's pixel size in
            // PDF units. Each loop stops once its offset passes the page edge. Example: 200x150
            // tiles on a 595x842 page give 3 columns and 6 rows, so 18 copies. The 50 and 60
            // limits only cap very small tiles.
            for (int py = 0; py < 50; py++) {
                float lenY = wm_y * py;
                if (lenY > realRect.getHeight()) {
                    break;
                }
                for (int px = 0; px < 60; px++) {
                    float lenX = wm_x * px;
                    if (lenX > realRect.getWidth()) {
                        break;
                    }
                    watermark.setAbsolutePosition(lenX, lenY);
                    layer.addImage(watermark);
                }
            }
            layer.restoreState();
        } catch (IOException | DocumentException ex) {
            Logger.error(ex,ex.getMessage());
        }
    }

    /**
     * Returns a bitmap just large enough for one line of text, or null for empty text or a zero
     * measured size. Callers that compress the result do not check for null.
     */
    public static Bitmap createTextBitmap(String text, int color, float textSize, float alpha) {
        if (TextUtils.isEmpty(text))
            return null;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);
        // alpha runs from 0 to 1 and is mapped to 0 to 255, so 0.1 becomes 25. This replaces the
        // alpha byte of color, which is why a color such as 0x616060 with no alpha byte still
        // shows.
        textPaint.setAlpha((int)(alpha * 255));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int w = (int)textPaint.measureText(text);
        // ascent is negative, so descent - ascent is the full glyph height. Drawing the baseline
        // at leading - ascent places the tallest glyph at the top edge.
        int h = fm.descent - fm.ascent;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, fm.leading - fm.ascent, textPaint);
        canvas.save();
        return bitmap;
    }

    /**
     * Writes one page per image path in images, in list order. A pdfSize width of exactly 1 means
     * "fit each page to its image": the width is 1080 and the height follows the image's aspect
     * ratio. An empty password leaves the file unencrypted; otherwise the same password is used
     * for both user and owner. Any failure inside the write is rethrown as IOException after the
     * document is closed.
     */
    public static void exportPdf(Context context, String exportPdf, Rectangle pdfSize, List<String> images,
                                 WaterMarkInfo waterMark, boolean shouldAddLogo, float padding, int pageIndex, String password
    ) throws IOException, BadElementException {
        Rectangle pageSize = pdfSize;
        float tmpAdapter = 0;

        float logW = 0;
        float logH = 0;
        float paddingRight = 0;
        float paddingBottom = 0;
        float paddingTop = 0;
        float offset = 10;
        if (shouldAddLogo) {
            // The logo takes two fifths of the page width, and its height keeps the asset's
            // 463.8:147.6 ratio. On a 595-wide page that gives 238 by about 75.7. Fit-to-image
            // pages use the asset's own size.
            if (pageSize.getWidth() != 1) {
                //图片高宽 比例 : 147.6 : 463.8  , 0.3182406
                logW = pageSize.getWidth() * 1.0f * 2 / 5;
                logH = 0.3182406f * logW;

                Logger.debug("logw:" + logW + ", logH:" + logH + ", pagesize:" + pageSize);
            } else {
                logW = 463.8f;
                logH = 147.6f;
            }
            paddingRight = 30f;
            paddingBottom = 10f;
            paddingTop = 20f;
        }

        // tmpAdapter is the vertical space reserved besides the image: both paddings, plus the
        // logo strip when enabled. Example: padding 20 with a logo on fit-to-image pages gives 40
        // + 147.6 + 20 + 10 = 217.6.
        tmpAdapter = padding * 2;
        tmpAdapter += logH + paddingTop + paddingBottom;

        if(pdfSize.getWidth() == 1){
            Rectangle rect = Image.getInstance(images.get(0));
            // Example: a 1000x1500 first image with padding 20 and no logo gives a page of 1080 by
            // 1500/1000*1080 + 40 = 1660. This needs images to be non-empty.
            pageSize = new Rectangle(0,0, 1080f, rect.getHeight() / rect.getWidth() * 1080f + tmpAdapter);
        }

        Document document = new Document(pageSize, padding, padding, padding, padding);
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(exportPdf));
            if(!TextUtils.isEmpty(password))
                writer.setEncryption(password.getBytes(),password.getBytes(),2052, 2);
            document.open();
            for (int i = 0; i < images.size(); i++) {
                String imagePath = images.get(i);
                // The first image is copied as the thumbnail, named after the exported PDF file.
                if (i == 0) {//保存封面
                    AppUtils.copyFile(imagePath, AppUtils.getThumbPath(AppUtils.getFileName(exportPdf.toString())));
                }
                Rectangle ps = document.getPageSize();
                Image scan = createPdfImage(imagePath, ps);

                // The image must fit the width minus both side paddings, and the height minus the
                // top padding and the logo strip. This keeps the bottom-right logo from
                // overlapping the scan.
                scan.scaleToFit(ps.getWidth() - padding * 2, ps.getHeight() - padding - logH - paddingTop - paddingBottom);
                scan.setAlignment(1); // 居中
                document.add(scan);

                if (shouldAddLogo) {//添加logo
                    byte[] logoBytes = AppUtils.loadAssetPng(context, "pdf_mark.png");
                    Image logo = Image.getInstance(logoBytes);
                    // The logo is pinned bottom-right at an absolute position, 30 units in from
                    // the edge and 10 up. The asset is loaded again for every page.
                    logo.setAbsolutePosition(ps.getWidth() - logW - paddingRight, paddingBottom);
                    logo.scaleAbsolute(logW,logH);
                    document.add(logo);

                    if (UserResultData.getUserId() > 0) {
                        try {
                            //添加加密账号
                            float fontSize = PubDevice.width(context) * 0.02f;
                            // For signed-in users, faint text made from the user id times 13 is
                            // drawn at the bottom-left at alpha 0.1. Any failure here is swallowed
                            // so the page is still written.
                            Bitmap logoNumber = createTextBitmap(UserResultData.getUserId() * 13 + "", 0x616060, fontSize, 0.1f);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            logoNumber.compress(Bitmap.CompressFormat.PNG, 10, stream);
                            Image watermarkNumber = Image.getInstance(stream.toByteArray());
                            watermarkNumber.setAbsolutePosition(offset, paddingBottom);
                            document.add(watermarkNumber);
                        } catch (Throwable ex) {
                            // 账号水印失败时忽略
                        }
                    }
                }
                if (pageIndex != 0) {//显示页码
                    // The page number gets the width minus one padding, so right-aligned numbers
                    // sit inside the margin.
                    addPageIndex(pageIndex, i + 1, document, ps.getWidth() - padding);
                }
                if (waterMark != null) {//添加水印
                    addWatermark(writer, ps, waterMark);
                }
                // setPageSize only affects the next page, so the size for image i + 1 must be set
                // before newPage().
                if(pdfSize.getWidth() == 1 && i < (images.size() - 1)) {
                    Rectangle rect = Image.getInstance(images.get(i + 1));
                    document.setPageSize(new Rectangle(0,0, 1080f, rect.getHeight() / rect.getWidth() * 1080f + tmpAdapter));
                }
                document.newPage();
            }
        } catch (Exception ex) {
            Logger.error(ex,ex.getMessage());
            throw new IOException(ex);
        } finally {
            document.close();
        }
    }


    /**
     * Returns a cached token while the current time in epoch seconds is before the stored expiry.
     * Otherwise it requests a new one with client credentials through a blocking POST. It returns
     * an empty string when the response is empty, unparsable or missing either field.
     */
    public static String getBaiduToken(Activity activity, String apiKey, String apiSecret) {
        long ctime = System.currentTimeMillis() / 1000;
        if (!AppUtils.getPrefString(activity, "baidu_token").equals("") && ctime < Long.parseLong(AppUtils.getPrefString(activity, "baidu_token_expire"))) {
            return AppUtils.getPrefString(activity, "baidu_token");
        }

        HashMap<String,String> bodyMap = new HashMap<>();
        bodyMap.put("grant_type", "client_credentials");
        bodyMap.put("client_id", apiKey);
        bodyMap.put("client_secret", apiSecret);
        String url = ScannerEndpoints.baiduHost + "/oauth/2.0/token";
        String resp = AppUtils.postFormSync(url,bodyMap);
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject _json = new JSONObject(resp);
                if (_json.has("access_token") && _json.has("expires_in")) {
                    // The expiry is stored as an absolute time: ctime 1000 plus expires_in 2592000
                    // is saved as 2593000.
                    long expire = ctime + _json.getLong("expires_in");
                    AppUtils.putPrefString(activity, "baidu_token", _json.getString("access_token"));
                    AppUtils.putPrefString(activity, "baidu_token_expire", expire + "");
                    return _json.getString("access_token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Downloads u to path on the calling thread, replacing any existing file. The result is
     * reported only through a ResultHolder event, carrying success or failure plus the path.
     */
    public static void downloadFile(String u, String path) {
        // 不能在主线程去访问网络下载
        if (TextBuilders.fileExists(path)) {
            File file = new File(path);
            file.delete();
        }
        OutputStream stream = null;
        boolean ok = false;
        try {
            URL url = new URL(u);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            File file = new File(path);
            InputStream inputStream = urlConnection.getInputStream();
            // If the file still exists after the delete, nothing is written and ok stays false, so
            // a failure event is posted.
            if (!file.exists()) {

                file.createNewFile();
                stream = new FileOutputStream(file);
                byte[] b = new byte[4 * 1024];
                int temp = 0;
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                while ((temp = inputStream.read(b)) > 0) {
                    stream.write(b, 0, temp);
                }
                stream.flush();
                ok = true;

            } else
                System.out.println("exits");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null)
                    stream.close();
                // The outcome is decided in finally: the exception thrown here for an unfinished
                // download moves control to the catch below, which posts the failure event.
                if (!ok)
                    throw new IOException("download failed");
                System.out.println("success");
                AppUtils.postEvent(new ResultHolder(true, path));
            } catch (IOException e) {
                System.out.println("fail");
                AppUtils.postEvent(new ResultHolder(false, path));
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
                System.out.println("null");
            }
        }
    }

    /**
     * Decodes the file and, only if it is wider than 2448 pixels and wider than the page, shrinks
     * it to 2448 wide with the same aspect ratio: 4000x3000 becomes 2448x1836. It always
     * re-encodes as JPEG at quality 60 and returns null if the bytes cannot become a PDF image.
     */
    public static Image createPdfImage(String imagePath, Rectangle ps) {
        Bitmap photo = BitmapFactory.decodeFile(imagePath);
        float imgRatio = 0, newImgW = 0, newImgH = 0;
        if (photo.getWidth() > 2448 && photo.getWidth() > ps.getWidth()) {
            newImgW = 2448;
            imgRatio = photo.getHeight() * 1.0f / photo.getWidth();
            newImgH = imgRatio * 2448;
        }
        Bitmap newPhoto = photo;
        if (newImgW != 0 && newImgH != 0)
            newPhoto = AppUtils.scaleBitmap(photo, (int) newImgW, (int) newImgH);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        newPhoto.compress(Bitmap.CompressFormat.JPEG, 60, stream);

        try {
            return Image.getInstance(stream.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the recent-tools list stored as JSON in preferences. It returns null when nothing is
     * stored, and otherwise a list typed through ToolBeanListToken's getType() so Gson builds
     * ToolBean elements.
     */
    public static List<ToolBean> getRecentTools(Context context) {
        String tmpStr = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getString("_recent_tool_", "");
        if (tmpStr.equals(""))
            tmpStr = null;
        if (tmpStr != null) {
            Gson jsonHelper = new Gson();
            Type type = new ToolBeanListToken().getType();
            List<ToolBean> beans = jsonHelper.fromJson(tmpStr, type);
            return beans;
        }
        return null;
    }

    /**
     * Handles two response shapes, chosen by AppConfig.quality to match recognizeText. Mode 2
     * returns data.result only when code is 200, and "" otherwise. The other mode joins
     * words_result entries and then appends any result object, giving "" when neither is present.
     */
    public static String parseOcrResult(JSONObject response) {
        String txt = "";
        if (AppConfig.quality == 2) {
            try {
                if (response.optInt("code") == 200)
                    return response.optJSONObject("data").getString("result");
                return txt;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
        try {
            if (response.has("words_result")) { //数组
                // Type tests compare exact classes, so a numeric or boolean value under
                // words_result is skipped silently.
                if (response.get("words_result").getClass() == JSONArray.class) {
                    JSONArray wordResult = response.getJSONArray("words_result");
                    for (int i = 0; i < wordResult.length(); i++) {
                        String w = wordResult.getJSONObject(i).getString("words");
                        // Array form: each entry's words value goes on its own line, so
                        // [{"words":"A"},{"words":"B"}] gives "A\nB".
                        txt += (!txt.equals("") ? "\n" : "") + w;
                    }
                } else if (response.get("words_result").getClass() == JSONObject.class) { //对象
                    JSONObject wordsResult = response.getJSONObject("words_result");
                    Iterator<String> iterator = wordsResult.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String columnKey = key;
                        if (wordsResult.get(columnKey).getClass() == JSONArray.class) { //子属性是数组
                            JSONArray subArra = wordsResult.getJSONArray(columnKey);
                            if (subArra.length() > 0) {
                                String subResult = "";
                                for (int j = 0; j < subArra.length(); j++) {
                                    String w = subArra.getString(j);
                                    if (!w.equals(""))
                                        subResult += w;
                                }
                                if (!subResult.equals("")) {
                                    // Object form: each key becomes a heading line followed by its
                                    // text, with a blank line between blocks. For array values the
                                    // non-empty strings are joined with no separator.
                                    txt += (!txt.equals("") ? "\n\n" : "") + columnKey + "\n" + subResult;
                                }
                            }
                        } else if (wordsResult.get(columnKey).getClass() == JSONObject.class) {////子属性是对象
                            String w = wordsResult.getJSONObject(columnKey).getString("words");
                            txt += (!txt.equals("") ? "\n\n" : "") + columnKey + "\n" + w;
                        } else if (wordsResult.get(columnKey).getClass() == String.class) {////子属性是 键值对
                            String w = wordsResult.getString(columnKey);
                            txt += (!txt.equals("") ? "\n\n" : "") + columnKey + "\n" + w;
                        }
                    }
                }
            }

            // result entries are appended after words_result in the same heading-plus-value block
            // format, so a response with both yields both.
            if (response.has("result")) { //对象
                JSONObject wordsResult = response.getJSONObject("result");
                Iterator<String> it = wordsResult.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String columnKey = key;
                    String w = wordsResult.getString(columnKey);
                    txt += (!txt.equals("") ? "\n\n" : "") + columnKey + "\n" + w;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * True only for a non-empty path naming an existing file. The content is not checked.
     */
    public static boolean isValidImage(String image) {

        if (TextUtils.isEmpty(image)) {
            return false;
        }
        if (TextBuilders.fileExists(image)) {
            return true;
        }
        return false;
    }

    // img 文件
    public static boolean isImageExtension(String image) {
        if (TextUtils.isEmpty(image)) {
            return false;
        }
        // Matches by case-insensitive suffix alone, so "PHOTO.JPG" and "a.png" pass. No dot is
        // required before the suffix.
        return image.toLowerCase().endsWith("jpg")
                || image.toLowerCase().endsWith("jpeg")
                || image.toLowerCase().endsWith("png");
    }

    // 通过 md5 加载图片
    public static void loadImageByMd5(Context context, String path, ImageView imageView) {
        // Glide's cache signature is the MD5 of the file content, so an image overwritten at the
        // same path is reloaded while unchanged files keep their cache hit.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(path);
        // md5 相同，缓存有效。
        File file = new File(path);
        String md5 = "";
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                byte[] bytes = digest.digest();
                // The hex digest comes from BigInteger, so leading zero digits are dropped. This
                // is still stable per content, which is all a cache key needs.
                md5 = new BigInteger(1, bytes).toString(16);
            } catch (Exception e) {
                e.printStackTrace();
                md5 = null;
            }
        }
        requestBuilder.signature(new ObjectKey(md5)).into(imageView);
    }

    /**
     * An empty path loads nothing. A positive definedImage is used as the placeholder while
     * loading. fit() resizes to the ImageView's measured size, waiting for layout if needed.
     */
    public static void loadPicassoImage(String path, ImageView imageView, int definedImage) {
        if (TextUtils.isEmpty(path))
            return;

        if (definedImage > 0) {
            RequestCreator request = Picasso.get().load(path);
            request.fit();
            request.noFade();
            if (definedImage == 0) {
                throw new IllegalArgumentException("Placeholder image resource invalid.");
            }
            request.placeholder(definedImage);
            request.into(imageView, null);
        } else {
            RequestCreator request = Picasso.get().load(path);
            request.fit();
            request.noFade();
            request.into(imageView, null);
        }
    }

    // 依据图片的生成或者修改时间来加载图片，缓存有效
    public static void loadImageByModified(Context context, String path, ImageView imageView) {
        // Missing or empty paths are skipped. The cache key is the file's last-modified time, so
        // editing the file gives a new key and a fresh load.
        if (TextUtils.isEmpty(path) || !TextBuilders.fileExists(path)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(path);
        File file = new File(path);
        // 设置缓存的key，以文件创建修改的时间为key。
        requestBuilder.signature(new ObjectKey(file.lastModified())).into(imageView);

    }

    /**
     * Loads a drawable resource without the fade-in. A zero id is rejected with
     * IllegalArgumentException before any request is built.
     */
    public static void loadResourceImage(int drawable, ImageView imageView) {
        Picasso picasso = Picasso.get();
        if (drawable == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        RequestCreator request = picasso.load(drawable);
        request.noFade();
        request.into(imageView, null);
    }

    /**
     * Returns a new bitmap, or the input when the transform changes nothing, and null for null
     * input. The degrees are passed to Matrix.setRotate and vertical asks for a horizontal mirror.
     * Filtering is off, so pixels are not smoothed.
     */
    public static Bitmap rotateBitmap(Bitmap browseImage, float degress, boolean vertical) {
        if (browseImage == null) {
            return null;
        }
        int width = browseImage.getWidth();
        int height = browseImage.getHeight();
        Matrix m = new Matrix();
        if (degress != 0) {
            m.setRotate(degress);
        }
        if (vertical) {
            m.setScale(-1, 1); //水平镜像
        }
        Bitmap bitmap = Bitmap.createBitmap(browseImage, 0, 0, width, height, m, false);
        // Alpha is forced on so the corners added by rotation stay transparent when the watermark
        // is drawn over a page.
        bitmap.setHasAlpha(true);
        if (!bitmap.equals(browseImage)) {
        }
        return bitmap;
    }

    //复制为缓存路径
    public static Uri copyToShareUri(Context context, String file) {
        if(!TextUtils.isEmpty(file)) {
            String newFile = AppUtils.generateTimestampName() + ".jpg";
            String shareUrl = context.getExternalCacheDir().getPath();
            if(!TextUtils.isEmpty(newFile))
                shareUrl  = TextBuilders.concatThree(shareUrl,"/",newFile);
            AppUtils.copyFile(context, file, shareUrl);
            Logger.debug("old:"+file+", copy_share_url:"+shareUrl);
            return AppUtils.getFileUri(context, shareUrl);
        }
        return null;
    }

    public static void shareFiles(Context context, List<String> files) {
        if(files == null || files.size() == 0)
            return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("*/*");  //此处可发送多种文件
        if (files.size() == 1) {//单个文件分享
            intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(context,files.get(0)));
        } else {//分享多个文件
            ArrayList<Parcelable> imgs = new ArrayList<>();
            for (String image : files) {
                imgs.add(AppUtils.getFileUri(context,image));
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgs);
        }
        context.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * 第三方图片分享，所有分享实现
     */
    public static void shareImages(Context context,String image, List<String> images,String title,String content) {
        // A non-empty image wins over images. Each path is checked for existence and copied into
        // the cache before sharing, so the shared Uris point at copies rather than the originals.
        if (image == null && images == null) {
            AppUtils.showToastIfNotEmpty(context,"找不到您要分享的图片文件");
            return;
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        try {
            // 拿到图片，启动系统的分享activity
            if (!TextUtils.isEmpty(image)) {
                if(!isValidImage(image)) {
                    AppUtils.showToastIfNotEmpty(context,"图片不存在，请检查后重试");
                    return;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, copyToShareUri(context, image));
                shareIntent.setType("image/*");
                context.startActivity(Intent.createChooser(shareIntent, "分享"));
            } else {// 分享多个图片
                ArrayList parcelableArrayList = new ArrayList<Uri>();
                for (int i = 0; i < images.size(); i++) {
                    // Stops at the first missing file and names it by its 1-based position, so
                    // nothing is shared unless every image exists.
                    if(!isValidImage(images.get(i))) {
                        AppUtils.showToastIfNotEmpty(context,"第"+(i+1)+"张图片不存在，请检查后重试");
                        return;
                    }
                    parcelableArrayList.add(copyToShareUri(context, images.get(i)));
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, parcelableArrayList); //额外的信息
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");//此处可发送多种文件
                context.startActivity(Intent.createChooser(intent, "分享"));
            }

        } catch (Exception ex) {
            // Any other exception, including a null images list when image is empty, ends in a
            // generic failure toast.
            AppUtils.showToastIfNotEmpty(context,"分享失败，未知错误");
        }
    }
}
