// Stand-in for the Tencent COS SDK's download task.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.CosXmlResult;

public class COSXMLDownloadTask extends COSXMLTask {

    public static class COSXMLDownloadTaskResult extends CosXmlResult {
    }
}
