/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package app.ui.gesture;

public interface Callback {
}
