// Stand-in for the Tencent COS SDK's transfer configuration (no settings are used).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
