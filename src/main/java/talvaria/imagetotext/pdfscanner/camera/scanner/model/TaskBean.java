/*
 * Bundles one image-processing task's filter mode, crop flag, three float adjustment values and a
 * file path.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

public class TaskBean {
    public int filterMode;
    public boolean isCrop;

    public float baohedu,duibidu,liangdu;
    public String filePath;

    /**
     * Leaves the three floats at 0; neither constructor sets filePath, so it stays null until
     * assigned.
     */
    public TaskBean(int filterMode, boolean isCrop) {
        this.filterMode = filterMode;
        this.isCrop = isCrop;
    }

    public TaskBean(int filterMode, boolean isCrop, float baohedu, float duibidu, float liangdu) {
        this.filterMode = filterMode;
        this.isCrop = isCrop;
        this.baohedu = baohedu;
        this.duibidu = duibidu;
        this.liangdu = liangdu;
    }
}
