package app.network.probe;

/**
 * Holds the check type that the probes of this package implement.
 */
public class FileUtils {

    public interface ObjectFilter {
        Object accept(Object o);
    }
}
