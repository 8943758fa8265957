/*
 * Holds two public, mutable strings with no checks or behavior.
 */
package app.util.pair;

public class StringPair {
    public String first, second;
}
