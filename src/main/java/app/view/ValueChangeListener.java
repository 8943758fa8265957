package app.view;

// Callback receiving two int values.
public interface ValueChangeListener {
    /**
     * Parameter order is the old value first, then the new one.
     */
    void onValueChanged(int oldValue, int newValue);
}
