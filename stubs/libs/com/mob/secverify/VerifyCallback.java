// Stand-in for MobTech SecVerify's sign-in callback type.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

public abstract class VerifyCallback {

    public abstract void onComplete(VerifyResult result);

    public abstract void onFailure(VerifyException e);

    /**
     * The SecVerify stub never calls this or onUserCanceled.
     */
    public abstract void onOtherLogin();

    public abstract void onUserCanceled();
}
