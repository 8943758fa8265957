/*
 * Pairs a path with an int type that is 1 when no type is given.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

public class TaskTypeBean {
    public int type = 1;
    public String path;

    public TaskTypeBean(String path,int type) {
        this.path = path;
        this.type = type;
    }

    public TaskTypeBean(String path) {
        this.path = path;
        this.type = 1;
    }
}
