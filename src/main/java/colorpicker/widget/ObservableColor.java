/*
 * Stores one color and pushes every change to a list of observers in the order they were added.
 * Null observers are ignored. A duplicate observer is kept twice and receives each change twice,
 * and one remove call drops only its first entry.
 */
package colorpicker.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * ObservableColor stores the current color and notifies its observers when it changes
 */
public class ObservableColor implements ColorSource {

    public int currentColor;
    public List<ColorObserver> observers = new ArrayList();

    public void updateColor(int color, boolean fromUser, boolean changing) {
        // Stored first so an observer that calls getColor sees the new value.
        this.currentColor = color;
        for (ColorObserver onColorChanged : this.observers) {
            onColorChanged.onColorChanged(color, fromUser, changing);
        }
    }

    @Override
    public void addObserver(ColorObserver colorObserver) {
        if (colorObserver == null) {
            return;
        }
        this.observers.add(colorObserver);
    }

    @Override
    public void removeObserver(ColorObserver colorObserver) {
        if (colorObserver == null) {
            return;
        }
        this.observers.remove(colorObserver);
    }

    @Override
    public int getColor() {
        return this.currentColor;
    }
}
