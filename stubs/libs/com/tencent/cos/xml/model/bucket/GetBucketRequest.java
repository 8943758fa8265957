// Stand-in for the Tencent COS SDK's "list objects in a bucket" request.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetBucketRequest extends CosXmlRequest {

    public String prefix = "";
    public long maxKeys = 1000;

    public GetBucketRequest(String bucket) {
        super(bucket);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public void setMaxKeys(long maxKeys) {
        this.maxKeys = maxKeys;
    }
}
