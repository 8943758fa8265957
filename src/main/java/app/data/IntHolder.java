/*
 * A mutable box for one int, set by the constructor and publicly writable afterwards.
 */
package app.data;

public class IntHolder {
    public int value;

    public IntHolder(int number) {
        value = number;
    }
}
