package colorpicker.widget;

/**
 * Interface for observing color changes
 */

public interface ColorObserver {
    /**
     * Called after each update with the flags passed in by the updater.
     */
    void onColorChanged(int color, boolean fromUser, boolean changing);
}
