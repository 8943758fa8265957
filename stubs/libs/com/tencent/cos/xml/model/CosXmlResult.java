// Stand-in for the Tencent COS SDK's result base.
package com.tencent.cos.xml.model;

public abstract class CosXmlResult {
}
