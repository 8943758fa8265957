/*
 * An empty class with only a no-argument constructor, and no fields or behaviour.
 */
package app.data;

public class Placeholder {

    public Placeholder() {
    }
}
