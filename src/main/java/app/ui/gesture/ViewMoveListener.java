/*
 * Single-method callback that passes a View plus two float amounts, up and down.
 */
package app.ui.gesture;

import android.view.View;

public interface ViewMoveListener {
    void onViewMove(View v, float upAmount, float downAmount);
}
