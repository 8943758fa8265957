// Stand-in for the UTDID SDK's device id holder.
package app.sdk.core.base.utdid;

public class UtdidInfo {
    public String utdid;
}
