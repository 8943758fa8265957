/*
 * Accepts a String or null, and returns the answer as a boxed Boolean.
 */
package app.network.probe;

public final class StringPredicate implements FileUtils.ObjectFilter {
    @Override
    public Object accept(Object o) {
        return (o instanceof String) || o == null;
    }
}
