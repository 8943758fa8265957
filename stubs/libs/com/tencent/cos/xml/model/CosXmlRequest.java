// Stand-in for the Tencent COS SDK's request base: the bucket a request addresses.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {

    public final String bucket;

    protected CosXmlRequest(String bucket) {
        this.bucket = bucket;
    }
}
