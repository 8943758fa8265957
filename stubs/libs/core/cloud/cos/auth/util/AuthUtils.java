// Stand-in for a COS SDK core auth utility (under the name the app's code uses): prepare() readies
// what the library's obfuscated code reads; the stand-in has nothing to ready.
package core.cloud.cos.auth.util;

public class AuthUtils {
    public static void prepare() {
    }
}
