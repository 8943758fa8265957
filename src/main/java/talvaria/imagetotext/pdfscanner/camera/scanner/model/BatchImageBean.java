/*
 * Carries one image in a batch, with its file path, name, an index string, selection state, a
 * filter mode and a rotation, all as public mutable fields.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

public class BatchImageBean {

    public String path;
    public String name;
    public String index;
    public boolean isSelect;
    public int filterMode;
    public int rotate;

    public BatchImageBean(String name, String path, String index) {
        this.name = name;
        this.path = path;
        this.index = index;
    }

    /**
     * Leaves index null; no constructor sets filterMode or rotate, so they stay 0 until assigned.
     */
    public BatchImageBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    public String toString() {
        // Prints only the path, under the label ImageBean rather than this class's name.
        return "ImageBean{" +
        "path='" + path + '\'' +
        '}';
    }

    public BatchImageBean(String name, String path, String index, boolean isSelect) {
        this.name = name;
        this.path = path;
        this.index = index;
        this.isSelect = isSelect;
    }
}
