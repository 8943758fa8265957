/*
 * A mutable box for one String label, set by the constructor and publicly writable afterwards.
 */
package app.data;

public class LabelHolder {

    public String value;

    public LabelHolder(String label) {
        value = label;
    }
}
