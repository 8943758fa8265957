/*
 * An OperationCallback that passes failures to Logger.log and does nothing on completion.
 */
package login.ui;

import app.common.log.Logger;

import com.mob.OperationCallback;

public class LoggingOperationCallback extends OperationCallback {

    @Override
    public void onFailure(Throwable t) {
        Logger.log(t);
    }

    @Override
    public void onComplete(Object o) {

    }
}
