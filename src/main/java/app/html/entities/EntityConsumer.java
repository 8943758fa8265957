/*
 * Single-method interface taking one tag string per accept call.
 */
package app.html.entities;

public interface EntityConsumer {

    void accept(String tag);

}
