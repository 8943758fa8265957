/*
 * Exposes a current color and lets observers subscribe or unsubscribe.
 */
package colorpicker.widget;

public interface ColorSource {
    void addObserver(ColorObserver colorObserver);

    int getColor();

    void removeObserver(ColorObserver colorObserver);
}
