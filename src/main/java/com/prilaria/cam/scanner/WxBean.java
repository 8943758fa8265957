package com.prilaria.cam.scanner;

import OooO0o0.OooO0oo.OooO0O0.OooOOO;

import java.io.Serializable;
import java.util.List;

public class WxBean {

    public int fileType;
    public List<WxFile> files;

    public WxBean(int fileType, List<WxFile> files) {
        this.fileType = fileType;
        this.files = files;
    }

    public static WxBean getBean(String jsonString) {
        return new OooOOO().OooO0O0(jsonString, WxBean.class);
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
