/*
 * Carries one image's path, name, index string, selection state and rotation as public mutable
 * fields.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

public class ImageBean {

    public String path;
    public String name;
    public String index;
    public boolean isSelect;
    public int rotate;

    public ImageBean(String name, String path, String index) {
        this.name = name;
        this.path = path;
        this.index = index;
    }

    /**
     * Leaves index null; isSelect stays false and rotate 0 until set.
     */
    public ImageBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    public String toString() {
        // Prints only the path.
        return "ImageBean{" +
        "path='" + path + '\'' +
        '}';
    }
}
