/*
 * Empty marker interface that declares no methods.
 */
package app.image.loader;

public interface CacheListener {
}
