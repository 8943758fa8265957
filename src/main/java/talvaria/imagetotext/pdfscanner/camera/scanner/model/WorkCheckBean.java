/*
 * Holds one checked item that Gson reads from a JSON array, with the capitalised keys filling the
 * public fields. It also turns the item's box into an on-screen Rect. getListData parses the
 * array; getRect then scales X/Y/Width/Height through getLR and getTB and adds an offset, so
 * itemCoord must be filled first.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import android.graphics.Rect;

import java.util.List;

public class WorkCheckBean {
    @SerializedName("Item")
    public String item;
    @SerializedName("ItemString")
    public String itemString;
    @SerializedName("Answer")
    public String answer;
    @SerializedName("ItemCoord")
    public ItemCoordBean itemCoord;
    public int aPos;

    /**
     * True only when item is exactly "NO"; item must be non-null or equals cannot be called.
     */
    public boolean isError() {
        return item.equals("NO");
    }

    public static class ItemCoordBean {
        @SerializedName("X")
        public float x;
        @SerializedName("Y")
        public float y;
        @SerializedName("Height")
        public float height;
        @SerializedName("Width")
        public float width;

        @Override
        public String toString() {
            return "ItemCoordBean{" +
                    "x=" + x +
                    ", y=" + y +
                    ", height=" + height +
                    ", width=" + width +
                    '}';
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the List element type, so Gson builds WorkCheckBean
     * objects rather than generic maps.
     */
    public static List<WorkCheckBean> getListData(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<WorkCheckBean>>() {
        }.getType());
    }

    /**
     * Both axes scale by originWidth/width, because getTB's rH/height equals 1/width. For example,
     * with width 1000, height 2000, originWidth 500, ratio 1 and no offset, x 100 becomes 50 and y
     * 200 becomes 100.
     */
    public Rect getRect(double width, double height, double originWidth, double ratio, double dx, double dy) {
        double rH = height / width;
        double startX = getLR(width, originWidth, itemCoord.x) * ratio + dx;
        double startY = getTB(height, originWidth, rH, itemCoord.y) * ratio + dy;
        double endX = getLR(width, originWidth, itemCoord.x + itemCoord.width) * ratio + dx;
        double endY = getTB(height, originWidth, rH, itemCoord.y + itemCoord.height) * ratio + dy;

        // min/max keeps left<=right and top<=bottom even when the box size or ratio is negative;
        // the int casts truncate toward zero.
        double left = Math.min(startX, endX);
        double top = Math.min(startY, endY);
        double right = Math.max(startX, endX);
        double bottom = Math.max(startY, endY);
        return new Rect((int) left, (int) top, (int) right, (int) bottom);

    }

    public double getLR(double width, double outWidth, double left) {
        return outWidth * left / width;
    }

    public double getTB(double height, double outWidth, double rH, double top) {
        return outWidth * top * rH / height;
    }

    @Override
    public String toString() {
        return "WorkCheckBean{" +
                "item='" + item + '\'' +
                ", itemString='" + itemString + '\'' +
                ", answer='" + answer + '\'' +
                ", itemCoord=" + itemCoord +
                '}';
    }
}
