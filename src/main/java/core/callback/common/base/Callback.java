package core.callback.common.base;

/**
 * The page holder creator handed to the banner with its pages; it declares nothing.
 */
public interface Callback<T> {
}
