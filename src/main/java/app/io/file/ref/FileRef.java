package app.io.file.ref;

import java.io.File;

/** A reference to a file by path; append tells whether writing adds to its end. */
public class FileRef {

    public final File file;
    public final boolean append;

    public FileRef(String path, boolean append) {
        this.file = new File(path);
        this.append = append;
    }

}
