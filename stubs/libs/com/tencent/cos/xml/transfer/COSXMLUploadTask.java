// Stand-in for the Tencent COS SDK's upload task.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.CosXmlResult;

public class COSXMLUploadTask extends COSXMLTask {

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
