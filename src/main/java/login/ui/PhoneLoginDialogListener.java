/*
 * Dialog click handler that treats any button press as accepting the agreement: it checks
 * agreeCheckBox, hides checkTipView and resumes the pending login.
 */
package login.ui;

import android.content.DialogInterface;
import android.view.View;

import com.login.LoginPhone;

public class PhoneLoginDialogListener implements DialogInterface.OnClickListener {
    public final PhoneLoginHost host;

    public PhoneLoginDialogListener(PhoneLoginHost host) {
        this.host = host;
    }

    /**
     * host must be a LoginPhone.AgreementDialogHost; any other PhoneLoginHost throws
     * ClassCastException at the casts below.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((LoginPhone.AgreementDialogHost)host).outer.agreeCheckBox.setChecked(true);
        ((LoginPhone.AgreementDialogHost)host).outer.checkTipView.setVisibility(View.GONE);

        // loginType 1 calls loginWithWx and 2 calls submitPhoneLogin; any other value only updates
        // the checkbox and the tip.
        if(((LoginPhone.AgreementDialogHost)host).outer.loginType == 1)
            ((LoginPhone.AgreementDialogHost)host).outer.loginWithWx();
        else if(((LoginPhone.AgreementDialogHost)host).outer.loginType == 2)
            ((LoginPhone.AgreementDialogHost)host).outer.submitPhoneLogin();
    }
}
