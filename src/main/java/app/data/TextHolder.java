/*
 * A mutable box for one String, set by the constructor and publicly writable afterwards.
 */
package app.data;

public class TextHolder {

    public String value;

    public TextHolder(String text) {
        value = text;
    }
}
