package app.html.entities;

/** Match function for names. */
public interface EntityMatcher {

    /** Return true if the given name is matched.
     * @param name the name to test.
     * @return true if the name is matched.
     */
    boolean matches(String name);

}
