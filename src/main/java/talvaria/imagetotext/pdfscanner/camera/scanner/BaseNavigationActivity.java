package talvaria.imagetotext.pdfscanner.camera.scanner;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obmeren.publicklib.model.PubBaseActivity;

import java.util.ArrayList;

/**
 * One tab of the main screen: a stack of activities run embedded in this group. The top one's
 * window is shown as this activity's content; the first one is the tab's root and stays.
 */
public class BaseNavigationActivity extends ActivityGroup {
    /**
     * Ids of the started activities, root first.
     */
    public ArrayList<String> mActivityList = new ArrayList<String>();

    /**
     * Starts cls on top of this tab's stack and shows it.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        String id = cls.getName() + "#" + mActivityList.size();
        Window window = getLocalActivityManager().startActivity(id, intent);
        mActivityList.add(id);
        setContentView(window.getDecorView());
    }

    /**
     * Leaves the top activity and shows the one below it. At the root the main screen handles it.
     */
    @Override
    public void onBackPressed() {
        if (mActivityList.size() > 1) {
            String top = mActivityList.remove(mActivityList.size() - 1);
            getLocalActivityManager().destroyActivity(top, true);
            String previous = mActivityList.get(mActivityList.size() - 1);
            Activity activity = getLocalActivityManager().getActivity(previous);
            if (activity != null) {
                View decor = activity.getWindow().getDecorView();
                setContentView(decor);
            }
        } else if (getParent() != null) {
            getParent().onBackPressed();
        }
    }

    /**
     * Applies the current skin to the shown activity.
     */
    public void setSkin() {
        Activity current = getLocalActivityManager().getCurrentActivity();
        if (current instanceof PubBaseActivity) {
            ((PubBaseActivity) current).setSkin();
        }
    }
}
