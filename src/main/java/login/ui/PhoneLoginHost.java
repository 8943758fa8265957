/*
 * Marker interface with no methods; PhoneLoginDialogListener casts its host to
 * LoginPhone.AgreementDialogHost.
 */
package login.ui;

public interface PhoneLoginHost {
}
