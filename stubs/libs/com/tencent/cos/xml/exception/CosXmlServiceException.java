// Stand-in for the Tencent COS SDK's service exception (the store refused the request, e.g. no
// such key).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
