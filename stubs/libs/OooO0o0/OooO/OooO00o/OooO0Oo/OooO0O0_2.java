// Stand-in for the picker fork's settings holder (the class and field names are the ones the app's
// code uses); the stand-in picker reads none of its flags.
package OooO0o0.OooO.OooO00o.OooO0Oo;

public class OooO0O0_2 {

    public static boolean OooOOOo = true;
}
