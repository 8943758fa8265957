/*
 * Its constructor accepts a boolean but stores nothing, so instances hold no state.
 */
package app.data;

public class FlagConfig {

    public FlagConfig(boolean value) {
    }
}
