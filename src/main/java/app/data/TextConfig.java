/*
 * Its constructor accepts a String but keeps nothing, so instances carry no state.
 */
package app.data;

public class TextConfig {

    public TextConfig(String s) {

    }
}
