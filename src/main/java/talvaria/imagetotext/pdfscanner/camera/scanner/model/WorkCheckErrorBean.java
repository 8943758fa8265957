package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import android.graphics.Bitmap;

/**
 * A wrong answer found by the homework check: index into the checked items, its shown number and
 * the cropped image of it (made when first needed).
 */
public class WorkCheckErrorBean {
    public int index;
    public String name;
    public Bitmap errorImg;

    public WorkCheckErrorBean(int index, String name, Bitmap errorImg) {
        this.index = index;
        this.name = name;
        this.errorImg = errorImg;
    }
}
