// Stand-in for Tencent Cloud's authentication exception (COS SDK core).
package com.tencent.qcloud.core.common;

public class QCloudAuthenticationException extends QCloudClientException {

    public QCloudAuthenticationException(String message) {
        super(message);
    }
}
