/*
 * Background thread that turns a list of scanned-document JSON files into one text string for the
 * handler. For each file it appends the file name. For each image named in the "img" array, it
 * either reuses non-empty text stored under "text" or sends the image to
 * ImageDocumentUtils.recognizeText, whose callback appends the returned text and sends the string
 * so far. If no image needed recognition, the thread sends the finished string itself. Errors
 * reach the handler as an empty message with what 1.
 */
package app.scan.task;

import app.common.log.Logger;
import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.StringResponseListener;
import app.util.text.TextBuilders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文字识别线程类，处理OCR文件识别功能
 * 该类继承自Thread，在后台线程中执行文字识别操作
 */
public class OcrThread extends Thread {
   /** 基础活动实例 */
   public final BaseActivity activity;
   /** 需要识别的图片路径列表 */
   public final List imagePaths;
   /** 消息处理器，用于返回识别结果 */
   public final Handler handler;

   /**
    * 文字识别线程构造方法
    * @param activity 基础活动实例
    * @param paths 需要识别的图片路径列表
    * @param handler 消息处理器
    */
   public OcrThread(BaseActivity activity, List paths, Handler handler) {
      this.activity = activity;
      this.imagePaths = paths;
      this.handler = handler;
   }

   /**
    * 线程执行方法
    * 遍历所有图片进行文字识别，整理完整的识别结果
    */
   @Override
   public void run() {
      try {
         // A one-element array lets the anonymous callback append to the same result; a captured
         // local String could not be reassigned, because captured locals must be effectively
         // final.
         String[] result = new String[]{""};
         // Set once any image goes to recognition, which leaves the final send to the callbacks.
         boolean recognizing = false;
         // 遍历所有图片路径进行识别
         for (String path : (List<String>) imagePaths) {
            // 添加分隔符
            if (!result[0].equals("")) {
               // Trace: files doc1 and doc2 with stored texts t1 and t2 give doc1, newline, t1,
               // three newlines, doc2, newline, t2.
               result[0] = result[0] + "\n\n\n";
            }
            // 添加文件名
            result[0] = result[0] + AppUtils.getFileName(path);
            // 读取文件数据
            String docJson = AppUtils.readFileText(path);
            // Invalid JSON or a missing "img" array throws JSONException, which is caught below
            // and reported as what 1.
            JSONObject doc = new JSONObject(docJson);
            JSONArray images = doc.getJSONArray("img");
            JSONObject texts;
            // 获取已有识别文本
            if (doc.has("text")) {
               texts = doc.getJSONObject("text");
            } else {
               texts = new JSONObject();
            }

            // 遍历每个图片进行处理
            for (int i = 0; i < images.length(); ++i) {
               String imageName = images.getString(i);
               // 如果已有识别结果，直接使用
               if (texts.has(imageName) && !texts.getString(imageName).equals("")) {
                  if (!result[0].equals("")) {
                     result[0] = result[0] + "\n";
                  }

                  result[0] = result[0] + texts.getString(imageName);
               } else {
                  // 需要重新识别
                  recognizing = true;
                  String imagePath = AppUtils.getImagePath(images.getString(i));
                  // 检查是否有编辑后的图片
                  File editedFile = new File(imagePath + "_edit");
                  // When an "_edit" sibling of the image exists, it is recognized instead of the
                  // original.
                  if (editedFile.exists()) {
                     imagePath = imagePath + "_edit";
                  }

                  // 选择识别API地址
                  String apiUrl = ScannerEndpoints.base64TextToDocxUrl;
                  // A document-level "api_url" replaces the default endpoint built from the
                  // ScannerEndpoints host.
                  if (!doc.has("api_url")) {
                     apiUrl = ScannerEndpoints.baiduHost + "/rest/2.0/ocr/v1/accurate_basic?detect_direction=true&paragraph=true&access_token=";
                  } else {
                     apiUrl = doc.getString("api_url");
                  }

                  // 检查图片大小，如果过大需要压缩
                  Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                  if (bitmap.getWidth() * bitmap.getHeight() > 9000000) {
                     // 计算缩放比例
                     float scale;
                     // Lowers scale by 0.01 until the truncated width times height drops below
                     // 9,000,000. A 4000 by 3000 image (12,000,000 pixels) stops near 0.86, giving
                     // about 3440 by 2580, or 8.88 million pixels.
                     for(scale = 1.0F; (int)((float)bitmap.getWidth() * scale) * (int)((float)bitmap.getHeight() * scale) >= 9000000; scale -= 0.01F) {
                     }

                     // 缩放并保存图片
                     Bitmap scaledBitmap = AppUtils.scaleBitmap(bitmap, (int)((float)bitmap.getWidth() * scale), (int)((float)bitmap.getHeight() * scale));
                     // The scaled JPEG is written to a fixed temp path and recognized in place of
                     // the original, so the stored image file is not written here.
                     imagePath = AppUtils.getTempImagePath("shibie_tmp");
                     AppUtils.saveBitmapAsJpeg(scaledBitmap, imagePath);
                  }

                  // 执行文字识别
                  ImageDocumentUtils.recognizeText(this.activity, apiUrl, imagePath, new StringResponseListener() {
                     @Override
                     public void onResponse(String text, Throwable error) {
                        if (error != null || text == null) {
                           handler.sendEmptyMessage(1);
                           return;
                        }
                        // Each successful callback appends a newline and its text, then sends the
                        // whole string so far, so the handler gets one message per recognized
                        // image.
                        if (!result[0].equals("")) {
                           result[0] = TextBuilders.appendTwoStrings(new StringBuilder(), result[0], "\n");
                        }

                        result[0] = TextBuilders.appendTwoStrings(new StringBuilder(), result[0], text);
                        Message message = new Message();
                        message.obj = result[0];
                        handler.sendMessage(message);
                     }
                  });
               }
            }
         }
         // Only when every image had stored text does the thread send the result itself.
         if (!recognizing) {
            Message message = new Message();
            message.obj = result[0];
            handler.sendMessage(message);
         }
      } catch (Throwable e) {
         e.printStackTrace();
         // 发生异常时发送错误消息
         this.handler.sendEmptyMessage(1);
         Logger.error(e, "异常了");
      }
   }
}
