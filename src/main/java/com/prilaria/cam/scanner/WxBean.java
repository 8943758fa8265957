/*
 * Data holder for the JSON string carried by a mini-program launch result, holding a file type and
 * a list of files, each with a name, save path and URL.
 */
package com.prilaria.cam.scanner;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class WxBean {

    public int fileType;
    public List<WxFile> files;

    public WxBean(int fileType, List<WxFile> files) {
        this.fileType = fileType;
        this.files = files;
    }

    /**
     * Gson fills fields by matching JSON key names; malformed input throws.
     */
    public static WxBean getBean(String jsonString) {
        return new Gson().fromJson(jsonString, WxBean.class);
    }

    public static class WxFile implements Serializable {

        public String name;
        public String savePath;
        public String fileUrl;

        @Override
        public String toString() {
            return "WxFile{name='" + name + '\''
                    + ", savePath='" + savePath + '\''
                    + ", fileUrl='" + fileUrl + '\''
                    + '}';
        }
    }
}
