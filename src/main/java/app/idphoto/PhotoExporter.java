/*
 * Composites a subject bitmap over a solid or two-stop vertical gradient background sized for an
 * ID-photo spec, then writes it to an app-specific file as JPEG or into the shared image store.
 * The gallery path hands the encoded image to writeJpegWithDpi or writePngWithDpi, which patch
 * density metadata into the encoded bytes so the file reports 300 dpi. getColorResId supplies
 * solid fills, while selector ids containing "4" or "6" are caught first and drawn as gradients
 * instead. The remaining helpers parse built-in spec presets from inline JSON with Gson, decode
 * Base64 bitmaps and read a saved JSON search list from shared preferences.
 */
package app.idphoto;

import app.scanner.util.AppUtils2;

import app.common.log.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.module.zjz.R;
import com.module.zjz.bean.ZjzItemBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.CRC32;

import core.common.util.config.AppConfig;
import app.scanner.util.Base64Codec;
import app.util.text.TextBuilders;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PhotoExporter {

    /**
     * 保存图片
     */
    public static String saveScaledPhoto(final Context context, final Bitmap bitmap, final ZjzItemBean itemBean, final int pixels, final String selectorId, final boolean compress_) {
        // Output size is the spec size multiplied by pixels, e.g. getWith() 25 with pixels 10
        // gives a 250 px wide canvas.
        int width = itemBean.getWith() * pixels;
        int height = itemBean.getHeight() * pixels;
        Bitmap dstBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // src spans the whole input and dst the whole output, so drawBitmap stretches the subject
        // to fill the canvas whatever its aspect ratio.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        Canvas cv = new Canvas(dstBmp);
        Paint paint = new Paint();

        Logger.d("selectorId:" + selectorId);
        // contains() is a substring test, so any id with a 4 in it takes this branch; it must be
        // checked before the solid branch because getColorResId returns drawable ids, not colors,
        // for "4" and "6".
        if (selectorId.contains("4")) {
            int[] colors = {context.getResources().getColor(R.color.zjz_color4_1), 0xFFFFFFFF};//渐变色
            // The gradient runs from the top edge (spec color) to the bottom edge (white) across
            // the full height, so the mirror tiling never repeats inside the rect.
            Shader mShader = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.MIRROR);
            paint.setShader(mShader);
            cv.drawRect(dst, paint);
        } else if (selectorId.contains("6")) {
            int[] colors = {context.getResources().getColor(R.color.zjz_color6_1), 0xFFFFFFFF};//渐变色
            Shader mShader = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.MIRROR);
            paint.setShader(mShader);
            cv.drawRect(dst, paint);
        } else {
            // Ids other than the gradient ones fill the whole canvas with one color looked up
            // through getColorResId.
            cv.drawColor(context.getResources().getColor(getColorResId(selectorId)));
        }

        //将图片按要求画到画布上
        cv.drawBitmap(bitmap, src, dst, paint);

        //生成文件路径
        String name = ".scannerz_" + System.currentTimeMillis();
        // Without compress_ the name is a dot-prefixed timestamp with no extension; with it the
        // spec name, timestamp and p_format extension are used, but the bytes written below are
        // always JPEG.
        if (compress_) {
            name = itemBean.p_name + System.currentTimeMillis() + "." + itemBean.p_format;
        }
        // Files go under the app-specific external directory "scanner_data".
        String sdpath = context.getExternalFilesDir("scanner_data").getPath();

        String outPath = "";
        // With outPath empty this branch always runs and only appends a separator to the directory
        // path.
        if (TextUtils.isEmpty(outPath)) {
            sdpath = TextBuilders.appendTwoStrings(TextBuilders.newBuilder(sdpath), File.separator, outPath);
        }

        File dir = new File(sdpath);
        // A failed mkdirs is only logged; the FileOutputStream below then fails and its exception
        // is printed.
        if (!dir.exists()) {
            boolean isSuccess = dir.mkdirs();
            if (!isSuccess) {
                Logger.e("创建文件失败");
            }
        }

        sdpath = TextBuilders.appendTwoStrings(TextBuilders.newBuilder(sdpath), File.separator, name);
        File file = new File(sdpath);

        //将图片写入文件
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 means the fullest-quality JPEG encoding.
            dstBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned whether or not the write succeeded, so a caller cannot detect
        // failure from the return value.
        return sdpath;
    }

    /**
     * 按规格设置颜色
     */
    public static int getColorResId(String selectorId) {
        // Exact string matches for "1" to "6"; any other id, including one that merely contains a
        // digit, returns 0.
        if ("1".equals(selectorId)) {
            return R.color.zjz_white;
        } else if ("2".equals(selectorId)) {
            return R.color.zjz_blue;
        } else if ("3".equals(selectorId)) {
            return R.color.zjz_red;
        } else if ("4".equals(selectorId)) {
            return R.drawable.zjz_color_bg_graient_a_rec;
        } else if ("5".equals(selectorId)) {
            return R.color.zjz_blue_dark;
        } else if ("6".equals(selectorId)) {
            return R.drawable.zjz_color_bg_graient_b_rec;
        }
        return 0;
    }

    /**
     * Null or empty input returns null without decoding; BitmapFactory also yields null when the
     * decoded bytes are not an image.
     */
    public static Bitmap decodeBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        byte[] bytes = Base64Codec.decode(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
    }

    /**
     * 美国签
     */
    public static ZjzItemBean getUsVisaItem() {
        // Returns a fixed spec parsed from inline JSON; the channel flag picks a single
        // blue-background spec or a spec offering all six background ids. The pixel sizes follow
        // print size at 300 dpi: 51 mm / 25.4 × 300 ≈ 602, and 25 × 35 mm gives about 295 × 413.
        Gson jsonhelper = new Gson();
        if (AppConfig.isGooglePlayChannel()) {
            return jsonhelper.fromJson("{\n" +
                    "\t\t\t\t\t\"p_id\": 248,\n" +
                    "\t\t\t\t\t\"p_name\": \"US Visa\",\n" +
                    "\t\t\t\t\t\"p_print\": \"51x51\",\n" +
                    "\t\t\t\t\t\"p_pix\": \"602x602\",\n" +
                    "\t\t\t\t\t\"p_resolution\": 300,\n" +
                    "\t\t\t\t\t\"p_colors\": \"2\",\n" +
                    "\t\t\t\t\t\"p_size_min\": 0,\n" +
                    "\t\t\t\t\t\"p_size_max\": 0,\n" +
                    "\t\t\t\t\t\"p_format\": \"JPEG\",\n" +
                    "\t\t\t\t\t\"p_info\": \"Do not wear glasses, 25-35mm from the top of the head (including hair) to the chin, 28-35mm from the bottom of the eyes, no hat on the front, no strabismus, and exposed ears are better\",\n" +
                    "\t\t\t\t\t\"p_colors_name\": \"Blue\",\n" +
                    "\t\t\t\t\t\"p_colors_value\": \"#00bff3\",\n" +
                    "\t\t\t\t\t\"p_categoryid\": 6\n" +
                    "\t\t\t\t}", ZjzItemBean.class);
        } else {
            return jsonhelper.fromJson("{\n" +
                    "\t\t\t\t\t\"p_id\": 6,\n" +
                    "\t\t\t\t\t\"p_name\": \"一寸\",\n" +
                    "\t\t\t\t\t\"p_print\": \"25x35\",\n" +
                    "\t\t\t\t\t\"p_pix\": \"295x413\",\n" +
                    "\t\t\t\t\t\"p_resolution\": 300,\n" +
                    "\t\t\t\t\t\"p_colors\": \"1,2,3,4,5,6\",\n" +
                    "\t\t\t\t\t\"p_size_min\": 0,\n" +
                    "\t\t\t\t\t\"p_size_max\": 0,\n" +
                    "\t\t\t\t\t\"p_format\": \"JPEG\",\n" +
                    "\t\t\t\t\t\"p_info\": \"免冠，照片可见两耳轮廓和相当于男士喉结处的地方\",\n" +
                    "\t\t\t\t\t\"p_colors_name\": \"白色,蓝色,红色,蓝白,深蓝,灰白\",\n" +
                    "\t\t\t\t\t\"p_colors_value\": \"#ffffff,#00bff3,#ff0000,#00bff3|#ffffff,#6298ba,#656a7d|#ffffff\",\n" +
                    "\t\t\t\t\t\"p_categoryid\": 1\n" +
                    "\t\t\t\t}", ZjzItemBean.class);
        }
    }

    /**
     * 护照
     */
    public static ZjzItemBean getPassportItem() {
        // Same pattern as getUsVisaItem; 35 × 45 mm at 300 dpi gives 413 × 531, and 35 × 49 mm
        // gives 413 × 579 after rounding.
        Gson jsonhelper = new Gson();
        if (AppConfig.isGooglePlayChannel()) {
            return jsonhelper.fromJson("{\n" +
                    "\t\t\t\t\t\"p_id\": 252,\n" +
                    "\t\t\t\t\t\"p_name\": \"passport\",\n" +
                    "\t\t\t\t\t\"p_print\": \"35x45\",\n" +
                    "\t\t\t\t\t\"p_pix\": \"413x531\",\n" +
                    "\t\t\t\t\t\"p_resolution\": 300,\n" +
                    "\t\t\t\t\t\"p_colors\": \"2\",\n" +
                    "\t\t\t\t\t\"p_size_min\": 0,\n" +
                    "\t\t\t\t\t\"p_size_max\": 0,\n" +
                    "\t\t\t\t\t\"p_format\": \"JPEG\",\n" +
                    "\t\t\t\t\t\"p_info\": \"Head width is 21mm-24mm, head height is 28mm-33mm, glasses, accessories, etc. cannot be worn, and dark clothes must be worn (white clothes or light-colored clothes close to white are not allowed)\",\n" +
                    "\t\t\t\t\t\"p_colors_name\": \"Blue\",\n" +
                    "\t\t\t\t\t\"p_colors_value\": \"#00bff3\",\n" +
                    "\t\t\t\t\t\"p_categoryid\": 6\n" +
                    "\t\t\t\t}", ZjzItemBean.class);
        } else {
            return jsonhelper.fromJson("{\n" +
                    "\t\t\t\t\t\"p_id\": 3,\n" +
                    "\t\t\t\t\t\"p_name\": \"二寸\",\n" +
                    "\t\t\t\t\t\"p_print\": \"35x49\",\n" +
                    "\t\t\t\t\t\"p_pix\": \"413x579\",\n" +
                    "\t\t\t\t\t\"p_resolution\": 300,\n" +
                    "\t\t\t\t\t\"p_colors\": \"1,2,3,4,5,6\",\n" +
                    "\t\t\t\t\t\"p_size_min\": 0,\n" +
                    "\t\t\t\t\t\"p_size_max\": 0,\n" +
                    "\t\t\t\t\t\"p_format\": \"JPEG\",\n" +
                    "\t\t\t\t\t\"p_info\": \"免冠，照片可见两耳轮廓和相当于男士喉结处的地方\",\n" +
                    "\t\t\t\t\t\"p_colors_name\": \"白色,蓝色,红色,蓝白,深蓝,灰白\",\n" +
                    "\t\t\t\t\t\"p_colors_value\": \"#ffffff,#00bff3,#ff0000,#00bff3|#ffffff,#6298ba,#656a7d|#ffffff\",\n" +
                    "\t\t\t\t\t\"p_categoryid\": 1\n" +
                    "\t\t\t\t}", ZjzItemBean.class);
        }
    }

    /**
     * Repeats the background-and-subject composite of saveScaledPhoto at an explicit mWidth ×
     * mHeight, then inserts the image through MediaStore. It returns the content URI's path
     * component, or "" when insert returns null, no stream opens or any exception occurs.
     */
    public static String saveToGallery(Context context, Bitmap bitmap, ZjzItemBean itemBean, String selectorId, int mWidth, int mHeight, String id) {
        Bitmap dstBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(dstBmp);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, mWidth, mHeight);

        if (selectorId.contains("4")) {
            int[] colors = {context.getResources().getColor(R.color.zjz_color4_1), 0xFFFFFFFF};//渐变色
            Shader mShader = new LinearGradient(0, 0, 0, mHeight, colors, null, Shader.TileMode.MIRROR);
            paint.setShader(mShader);
            cv.drawRect(dst, paint);
        } else if (selectorId.contains("6")) {
            int[] colors = {context.getResources().getColor(R.color.zjz_color6_1), 0xFFFFFFFF};//渐变色
            Shader mShader = new LinearGradient(0, 0, 0, mHeight, colors, null, Shader.TileMode.MIRROR);
            paint.setShader(mShader);
            cv.drawRect(dst, paint);
        } else {
            int colorId = getColorResId(selectorId);
            cv.drawColor(context.getResources().getColor(colorId));
        }

        //将图片按要求画到画布上
        cv.drawBitmap(bitmap, src, dst, new Paint());

        String fileName = id + "_" + System.currentTimeMillis() + "." + itemBean.p_format;
        Bitmap.CompressFormat CompressFormat;
        String p_format = itemBean.p_format;
        // Only the exact string "JPEG" selects JPEG; every other format value, including null, is
        // written as PNG.
        if ("JPEG".equals(p_format)) {
            CompressFormat = Bitmap.CompressFormat.JPEG;
        } else {
            CompressFormat = Bitmap.CompressFormat.PNG;
        }
        try {
            //保存图片
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // From Android Q the entry is placed by a relative DCIM/ path; older versions need an
            // absolute file path, here in the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + fileName);
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "JPEG".equals(p_format) ? "image/JPEG" : "image/PNG");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream fos = context.getContentResolver().openOutputStream(uri);
                if (fos != null) {
                    // Both writers close the stream themselves; their success results are not
                    // checked, so the URI is returned even if writing failed.
                    if (CompressFormat == Bitmap.CompressFormat.JPEG) {
                        PhotoExporter.writeJpegWithDpi(fos, dstBmp, 300);
                    } else {
                        PhotoExporter.writePngWithDpi(dstBmp, fos, 300.0);
                    }
                    return uri.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Encodes the bitmap to PNG in memory and re-emits it with a pHYs density chunk placed just
     * before the first IDAT. Chunks before IDAT are copied unchanged except any existing pHYs,
     * which is dropped so only one remains. The loop relies on the encoded data containing an IDAT
     * chunk, and the caller's stream is closed at the end.
     */
    public static void writePngWithDpi(Bitmap bitmap, OutputStream fos, double dpi) {
        try {
            Logger.d("png set dpi start:" + dpi);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            final byte[] arrayBuffer = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            //写入PNG文件头 89 50 4E 47 0D 0A 1A 0A
            fos.write(arrayBuffer, 0, 8);
            // Every chunk after the 8-byte signature is a 4-byte big-endian length, a 4-byte type,
            // the data and a 4-byte CRC.
            int i = 8;//跳过文件头
            /**
             * 四个字节代表长度，因为我们在下面固定插入9个字节的pHYs，所以忽略这里 四个字节代表块名,IHDR,IDAT,IEND,pHYS等 最后四字节代表CRC校验和
             */
            final byte[] LenBytes = new byte[4];//固定占据4个字节
            final byte[] typeBytes = new byte[4];//固定占据4个字节
            do {
                //读取长度(data chunk的长度)
                System.arraycopy(arrayBuffer, i, LenBytes, 0, 4);
                // Big-endian decode, e.g. bytes 00 00 00 0D give 13, the length of an IHDR chunk.
                int len = (LenBytes[0] & 0xFF) << 24 | (LenBytes[1] & 0xFF) << 16 | (LenBytes[2] & 0xFF) << 8 | (LenBytes[3] & 0xFF);
                i += 4;// +长度占用的4

                //读取标志名称
                System.arraycopy(arrayBuffer, i, typeBytes, 0, 4);
                i += 4;// +块名

                String typeName = new String(typeBytes, "ISO_8859_1");
                if (typeName.equals("IDAT")) {//如果已经到达实际数据,则在其前面写入我们新建的pHYs,注意这一步很重要
                    break;
                }
                if (!typeName.equals("pHYs")) {
                    //写入长度和块名
                    fos.write(LenBytes);
                    fos.write(typeBytes);
                    // The data and its CRC are copied together, len + 4 bytes, so i lands on the
                    // next chunk's length field.
                    fos.write(arrayBuffer, i, len + 4);
                    i += len + 4;//+data chunk的长度+4字节的CRC
                } else {
                    i += len + 4;//+data + CRC
                }
            } while (true);

            // PNG stores density in pixels per metre: 300 / 0.0254 ≈ 11811.02, and adding 0.5
            // before truncation rounds it to 11811.
            int newPixNum = (int) (dpi / 0.0254 + 0.5);//dpi转换为每米像素数
            //下面这段数组为phys的data chunk(9个字节)+前面的长度（4字节）+块名（4字节）+ CRC（4字节）
            byte[] pHYsData = new byte[21];
            //len
            pHYsData[0] = 0x0;
            pHYsData[1] = 0x0;
            pHYsData[2] = 0x0;
            // A pHYs data block is 9 bytes: 4 for X, 4 for Y and 1 for the unit.
            pHYsData[3] = 0x9;
            //type
            final byte[] pHYsTypeBytes = "pHYs".getBytes("ISO_8859_1");
            pHYsData[4] = pHYsTypeBytes[0];
            pHYsData[5] = pHYsTypeBytes[1];
            pHYsData[6] = pHYsTypeBytes[2];
            pHYsData[7] = pHYsTypeBytes[3];
            //X
            pHYsData[8] = (byte) ((newPixNum >> 24) & 0xFF);
            pHYsData[9] = (byte) ((newPixNum >> 16) & 0xFF);
            pHYsData[10] = (byte) ((newPixNum >> 8) & 0xFF);
            pHYsData[11] = (byte) (newPixNum & 0xFF);
            //y
            pHYsData[12] = pHYsData[8];
            pHYsData[13] = pHYsData[9];
            pHYsData[14] = pHYsData[10];
            pHYsData[15] = pHYsData[11];
            //unit specifier
            pHYsData[16] = 0x1;

            //计算CRC
            CRC32 crc32 = new CRC32();
            // The PNG CRC covers the type and data but not the length: 4 type bytes plus 9 data
            // bytes starting at offset 4.
            crc32.update(pHYsData, 4, 13);
            // Casting the long to int keeps the low 32 bits, which are then written big-endian.
            int crc = (int) crc32.getValue();
            pHYsData[17] = (byte) ((crc >> 24) & 0xFF);
            pHYsData[18] = (byte) ((crc >> 16) & 0xFF);
            pHYsData[19] = (byte) ((crc >> 8) & 0xFF);
            pHYsData[20] = (byte) (crc & 0xFF);

            //写入phys chunk
            fos.write(pHYsData);

            //写入剩余数据
            fos.write(LenBytes);
            fos.write(typeBytes);

            fos.write(arrayBuffer, i, arrayBuffer.length - i);
            fos.close();
            Logger.d("png set dpi finish:" + dpi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按指定dpi写入jpg
     */
    public static boolean writeJpegWithDpi(OutputStream dstStream, Bitmap bitmap, int dpi) {
        // Encodes at quality 100 and overwrites bytes 13 to 17, which assumes the encoder writes a
        // JFIF APP0 segment right after the start marker. There, byte 13 is the density unit (1 =
        // dots per inch), bytes 14–15 are X density and 16–17 are Y density, big-endian; 300
        // becomes 0x01 0x2C. It returns true after closing the stream, or false on any exception.
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            final byte[] arrayBuffer = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            Logger.d("dpi:" + arrayBuffer[13] + ", " + arrayBuffer[14] + "," + arrayBuffer[15] + ", " + arrayBuffer[16] + ", " + arrayBuffer[17]);
            arrayBuffer[13] = 0x01;
            arrayBuffer[14] = (byte) (dpi >> 8);
            arrayBuffer[15] = (byte) (dpi & 0xff);
            arrayBuffer[16] = (byte) (dpi >> 8);
            arrayBuffer[17] = (byte) (dpi & 0xff);
            Logger.d("dpi:" + arrayBuffer[13] + ", " + arrayBuffer[14] + "," + arrayBuffer[15] + ", " + arrayBuffer[16] + ", " + arrayBuffer[17]);

            dstStream.write(arrayBuffer);
            dstStream.flush();
            dstStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<ZjzItemBean> getSearchHistory(Context context) {
        // The stored value is a JSON array of ZjzItemBean. With the default "" Gson returns null
        // rather than an empty list, so callers can get null either way.
        String historyText = AppUtils2.getInstance(context).preferences.getString("_key_zjz_search", "");
        if (historyText != null) {
            Gson jsonHelper = new Gson();
            List<ZjzItemBean> bean = jsonHelper.fromJson(historyText, new TypeToken<List<ZjzItemBean>>() {
            }.getType());
            return bean;
        }
        return null;
    }

}
