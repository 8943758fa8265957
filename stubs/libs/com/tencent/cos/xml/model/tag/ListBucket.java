// Stand-in for the Tencent COS SDK's bucket listing: the objects found.
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class ListBucket {

    public List<Contents> contentsList = new ArrayList<>();

    public static class Contents {
        public String key;
        public long size;
    }
}
