// Stand-in for GuideView's Component (under the name the app's code uses): a view that the guide
// overlay places beside its target. getShape is the side (1 left, 2 top, 3 right, 4 bottom,
// 5 over), getGravity the alignment along it (32 start, 48 end, else centred), offsets in dp.
package guideview.core.component;

import android.view.LayoutInflater;
import android.view.View;

public interface GuideComponent {
    View createView(LayoutInflater inflater);

    int getShape();

    int getGravity();

    int getOffsetX();

    int getOffsetY();

    int getWidth();
}
