package talvaria.imagetotext.pdfscanner.camera.scanner.model;

/**
 * One row of a list dialog: its text and an icon drawable (0 = no icon).
 */
public class DialogBean {
    public String title;
    public int res;

    public DialogBean(String title, int res) {
        this.title = title;
        this.res = res;
    }
}
