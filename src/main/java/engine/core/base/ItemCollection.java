package engine.core.base;

/** A collection of items that can tell how many it holds. */
public interface ItemCollection {

    int size();

}
