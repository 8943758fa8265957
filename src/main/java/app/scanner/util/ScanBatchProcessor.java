/*
 * Applies the saved edits of a batch of scanned pages on a background thread. Each queued page is
 * optionally cropped, filtered and colour-adjusted, then written as an "_edit" JPEG. After the
 * last queued page, the "img" list in the JSON at jsonPath drives copying temporary images to
 * their final paths and the merge. The caller's thread and the worker share both counters and the
 * TaskTypeRegistry task list, and progress is announced through TextHolder events.
 */
package app.scanner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.helper.AppUtils;
import app.data.TextHolder;
import app.scan.settings.ScanResolution;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskTypeBean;

import com.auto.crop.SmartCropper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanBatchProcessor {
    public static final ScanBatchProcessor INSTANCE = new ScanBatchProcessor();

    public int totalCount = 1;
    public int processedCount = 0;

    /**
     * Only beans with a non-zero filterMode, baohedu, duibidu or liangdu are queued and processed.
     * Other beans are skipped in both loops. totalCount is set to the number of queued beans.
     */
    public void processBatch(final List<TaskBean> beans, final String jsonPath) {
        // Counting runs on the caller's thread before the worker starts, so totalCount is fixed by
        // the time the worker compares against it.
        totalCount = 0;
        processedCount = 0;
        for (TaskBean taskBean : beans) {
            if (taskBean.filterMode != 0 || taskBean.baohedu != 0 || taskBean.duibidu != 0 || taskBean.liangdu != 0) {
                totalCount += 1;
                TaskTypeRegistry.INSTANCE.addTask(taskBean.filePath);
            }
        }
        // An empty-path event is posted once all queued pages are registered and before any is
        // processed.
        AppUtils.postEvent(new TextHolder(""));
        new Thread() {
            @Override
            public void run() {
                for (TaskBean taskBean : beans) {
                    if (taskBean.filterMode != 0 || taskBean.baohedu != 0 || taskBean.duibidu != 0 || taskBean.liangdu != 0) {
                        // Incremented before the page is worked on, so the equality test below is
                        // true while the last queued page is handled.
                        processedCount += 1;

                        String origin = taskBean.filePath;
                        // The suffix test below checks from length-5: "p1_edit" (length 7) checks
                        // from index 2 and matches, so the path is reused, while "p1" becomes
                        // "p1_edit"; paths shorter than five characters give a negative offset,
                        // which startsWith treats as no match.
                        String editPath;

                        // 检查 origin 是否以 "_edit" 结尾
                        if (origin.startsWith("_edit", origin.length() - 5)) {
                            editPath = origin;
                        } else {
                            editPath = TextBuilders.concatTwo(origin, "_edit");
                        }
                        if (taskBean.isCrop) {
                            // If origin cannot be decoded, no cropped file is written, and the
                            // later decode of editPath finds only what was already there.
                            Bitmap bitmapsource = BitmapFactory.decodeFile(origin);
                            if (bitmapsource != null) {
                                Bitmap copy = SmartCropper.crop(bitmapsource, SmartCropper.scan(bitmapsource));
                                FileUtils.saveBitmapAsJpeg(copy, editPath);
                                bitmapsource.recycle();
                                copy.recycle();
                            }
                        }

                        Bitmap bitmap = null;

                        // Output always goes to editPath, so origin stays untouched unless it
                        // already ends in "_edit".
                        if (taskBean.isCrop) {
                            bitmap = BitmapFactory.decodeFile(editPath);
                        } else {
                            bitmap = BitmapFactory.decodeFile(origin);
                        }

                        // A page that cannot be decoded is not filtered or saved, but is still
                        // counted, removed from the tasks and announced.
                        if (bitmap != null) {
                            // Modes 1 to 6 each select one SmartCropper filter; 0 or any other
                            // value leaves the bitmap as decoded.
                            switch (taskBean.filterMode) {
                                case 1:
                                    bitmap = SmartCropper.zengqiangV2(bitmap);
                                    break;
                                case 2:
                                    bitmap = SmartCropper.heibai(bitmap);
                                    break;
                                case 3:
                                    bitmap = SmartCropper.zengqiangV2Color(bitmap);
                                    break;
                                case 4:
                                    bitmap = SmartCropper.shengmo(bitmap);
                                    break;
                                case 5:
                                    bitmap = SmartCropper.zengliang(bitmap);
                                    break;
                                case 6:
                                    bitmap = SmartCropper.huidu(bitmap);
                                    break;
                            }

                            if (taskBean.liangdu != 0 || taskBean.duibidu != 0 || taskBean.baohedu != 0) {
                                // duibidu is passed shifted by one, so zero passes 1, while
                                // liangdu and baohedu go through unchanged.
                                bitmap = SmartCropper.tiaoseban(bitmap, taskBean.duibidu + 1, taskBean.liangdu, taskBean.baohedu);
                            }
                            bitmap.setHasAlpha(false);

                            FileUtils.saveBitmapAsJpegQuality(bitmap, editPath, ScanResolution.thumbHeight);
                        }

                        //最后一张编辑完执行替换
                        try {
                            // On the last queued page only, both the plain and the "_edit" temp
                            // image of each listed name are copied to their image paths, then the
                            // merge runs and the registry is emptied; a JSONException skips the
                            // rest of this block, but the page is still announced.
                            if (processedCount == totalCount) {
                                JSONObject jsonObject = new JSONObject(FileUtils.readFileText(jsonPath));
                                JSONArray jsonArray = jsonObject.getJSONArray("img");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String value = jsonArray.getString(i);
                                    FileUtils.copyFile(FileUtils.getTempImagePath(value), FileUtils.getImagePath(value));
                                    FileUtils.copyFile(FileUtils.getTempImagePath(value + "_edit"), FileUtils.getImagePath(value + "_edit"));
                                }
                                FileUtils.mergeEditedImages(jsonObject, jsonPath);
                                TaskTypeRegistry.INSTANCE.tasks.clear();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Each page waits 100 ms before its task is removed and its event
                            // posted; an interrupt skips both for that page.
                            Thread.sleep(100);
                            List<TaskTypeBean> tasks = TaskTypeRegistry.INSTANCE.tasks;
                            // Looked up by origin, the same filePath that addTask registered.
                            TaskTypeBean taskType = TaskTypeRegistry.INSTANCE.findTask(origin);
                            if (taskType != null) {
                                tasks.remove(taskType);
                            }

                            AppUtils.postEvent(new TextHolder(taskBean.filePath));
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }.start();
    }
}
