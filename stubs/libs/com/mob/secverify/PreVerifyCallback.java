// Stand-in for MobTech SecVerify's pre-verification callback type.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public abstract class PreVerifyCallback {

    public abstract void onComplete(Void data);

    public abstract void onFailure(VerifyException e);
}
