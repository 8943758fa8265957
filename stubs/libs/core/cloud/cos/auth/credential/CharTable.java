// Stand-in for a character table of the COS SDK core's obfuscated code (under the name the app's
// code uses); the stand-in holds none.
package core.cloud.cos.auth.credential;

public class CharTable {
    public static char[] chars;
}
