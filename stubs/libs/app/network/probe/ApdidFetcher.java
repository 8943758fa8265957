// Stand-in for the APSecuritySdk device-token fetcher; it issues no token (see com.alipay.apmobilesecuritysdk.face.APSecuritySdk).
package app.network.probe;

public class ApdidFetcher {
}
