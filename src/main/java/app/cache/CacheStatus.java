/*
 * Plain mutable holder pairing a name with a boxed enabled flag that may be null.
 */
package app.cache;

public class CacheStatus {
    public String name;
    public Boolean enabled;
}
