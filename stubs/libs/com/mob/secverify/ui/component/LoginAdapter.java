// Stand-in for MobTech SecVerify's sign-in screen adapter base. The stand-in's verify answers
// without a sign-in screen, so no adapter is shown and it holds no views.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LoginAdapter {

    /**
     * Nothing in this stub ever sets these fields, so every getter returns null; in SecVerify they
     * hold the views of the sign-in screen.
     */
    private Activity activity;
    private ViewGroup bodyView;
    private ViewGroup containerView;
    private RelativeLayout titleLayout;
    private Button loginBtn;
    private TextView securityPhoneText;
    private CheckBox agreementCheckbox;
    private String operatorName;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    protected Activity getActivity() {
        return activity;
    }

    protected ViewGroup getBodyView() {
        return bodyView;
    }

    protected ViewGroup getContainerView() {
        return containerView;
    }

    protected RelativeLayout getTitlelayout() {
        return titleLayout;
    }

    protected Button getLoginBtn() {
        return loginBtn;
    }

    protected TextView getSecurityPhoneText() {
        return securityPhoneText;
    }

    protected CheckBox getAgreementCheckbox() {
        return agreementCheckbox;
    }

    protected String getOperatorName() {
        return operatorName;
    }
}
