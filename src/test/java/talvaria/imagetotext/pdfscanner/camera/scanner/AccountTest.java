package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import app.net.api.Analytics;
import app.vip.callback.DeviceUuidUtil;
import backend.BackendServer;
import com.login.LoginBindPhoneActivity;
import com.login.LoginPhone;
import com.me.maccount.VipActivity;
import com.obmeren.publicklib.model.UserResultData;
import com.prilaria.cam.scanner.light.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

/** The account jobs: device login at start, the other logins, binds, logout and the VIP purchase. */
public class AccountTest extends AppTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    /** Starts the main screen and waits for the device login that the start runs. */
    static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(UserResultData::isLogin));
        return main;
    }

    /** The settings tab of the main screen, as the user opens it. */
    static MyActivity myScreen(MainActivity main) {
        main.findViewById(R.id.a4g).performClick();
        return (MyActivity) Tab3Main.act.getLocalActivityManager().getCurrentActivity();
    }

    /** Leaves the main screen and comes back to it: the settings tab refreshes the member. */
    static void returnTo(ActivityController<MainActivity> main) {
        main.pause().resume();
    }

    /** Presses the confirming button of the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.btn_ok).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The backend's state (members, tokens, orders) of the stand-in server. */
    static Object accounts() {
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BackendServer.class, "running"), "accounts");
    }

    /** The order numbers the backend holds for the member of the app's token. */
    static List<String> ordersOfMember() {
        Object accounts = accounts();
        Object member = ((Map<?, ?>) ReflectionHelpers.getField(accounts, "tokens")).get(UserResultData.getToken());
        List<String> found = new ArrayList<>();
        synchronized (accounts) {
            for (Map.Entry<?, ?> order : ((Map<?, ?>) ReflectionHelpers.getField(accounts, "orders")).entrySet()) {
                if (ReflectionHelpers.getField(order.getValue(), "member") == member) {
                    found.add((String) order.getKey());
                }
            }
        }
        return found;
    }

    /** The session ends on the server (as after a long absence): the app's token is no longer valid. */
    static void expireSession() {
        Object accounts = accounts();
        synchronized (accounts) {
            ((Map<?, ?>) ReflectionHelpers.getField(accounts, "tokens")).remove(UserResultData.getToken());
        }
    }

    /** Makes the logged-in member VIP the real way: an order on the backend, paid by the test, then the app's refresh. */
    static void buyVip(ActivityController<MainActivity> main) throws Exception {
        String[] reply = new String[1];
        Analytics.createAliPayOrder("scanner_common_lifelong3", UserResultData.getToken(), (s, e) -> reply[0] = s);
        assertTrue(await(() -> reply[0] != null));
        assertTrue(BackendServer.markPaid(ordersOfMember().get(0)));
        returnTo(main);
        assertTrue(await(UserResultData::isVip));
    }

    /** Lets the app's threads and network calls that are under way finish (about half a second). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void startLogsTheDeviceInByItsUuidOnce() throws Exception {
        startMain();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(DeviceUuidUtil.getDeviceUuid(app), prefs().getString("uuid", ""));
        assertTrue(prefs().getInt("userid", 0) > 0);
        assertEquals(0, prefs().getInt("isvip", -5));
        assertTrue(UserResultData.isLoginByUUID());
        assertFalse(UserResultData.isVip());

        // a logged-in member's next start keeps the session
        String token = UserResultData.getToken();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(token, UserResultData.getToken());
    }

    @Test
    public void expiredSessionLogsOutAndReloginFallsBackFromOneClickToPhoneLogin() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        expireSession();
        returnTo(main);
        assertTrue(await(() -> !UserResultData.isLogin()));
        assertEquals(-1, prefs().getInt("isvip", 0));

        confirm(); // "log in again"
        Intent next = nextStarted(my);
        assertNotNull(next);
        assertEquals(LoginPhone.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void phoneLoginAsksForTheAgreementThenTheSmsServiceIsNotAvailable() throws Exception {
        LoginPhone login = Robolectric.buildActivity(LoginPhone.class).setup().get();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.input_num, "13900001111");
        login.findViewById(R.id.btn_code).performClick();
        assertTrue(await(() -> "SMS sign-in is not available".equals(ShadowToast.getTextOfLatestToast())));

        ShadowToast.reset();
        type(screen, R.id.input_code, "1234");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.check_tip_view).getVisibility());
        confirm(); // agree to the terms: the login goes on
        assertTrue(((android.widget.CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        assertTrue(await(() -> "SMS sign-in is not available".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserResultData.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginAsksForTheAgreementAndWithoutWeChatTheUserStaysLoggedOut() throws Exception {
        LoginPhone login = Robolectric.buildActivity(LoginPhone.class).setup().get();
        login.findViewById(R.id.btn_wx_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.check_tip_view).getVisibility());
        confirm(); // agree to the terms: the WeChat request goes out, to no WeChat app
        assertTrue(((android.widget.CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        assertEquals(1, login.loginType);
        assertFalse(login.wxApi.isWXAppInstalled());
        settle();
        assertFalse(UserResultData.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindPhoneIsOfferedToADeviceAccountAndNeedsTheSmsService() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        assertEquals(View.GONE, my.findViewById(R.id.e1).getVisibility());
        buyVip(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.e1).getVisibility());
        my.findViewById(R.id.e1).performClick();
        Intent next = nextStarted(my);
        assertEquals(LoginBindPhoneActivity.class.getName(), next.getComponent().getClassName());

        LoginBindPhoneActivity bind = (LoginBindPhoneActivity) launch(next);
        View screen = bind.getWindow().getDecorView();
        type(screen, R.id.input_num, "13900002222");
        bind.findViewById(R.id.btn_code).performClick();
        assertTrue(await(() -> "SMS sign-in is not available".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        type(screen, R.id.input_code, "1234");
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue(await(() -> "SMS sign-in is not available".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", prefs().getString("phone", ""));
    }

    @Test
    public void buyingVipLeavesAnUnpaidOrderAndOnlyItsPaymentMakesTheMemberVip() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        my.findViewById(R.id.it).performClick();
        Intent next = nextStarted(my);
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        VipActivity vip = (VipActivity) launch(next);
        assertTrue(await(() -> vip.vipTypeAdapter.getData().size() >= 3));
        assertEquals("scanner_common_lifelong3", vip.vipTypeAdapter.getItem(0).paycode);

        vip.findViewById(R.id.btn_ali).performClick();
        vip.findViewById(R.id.btn_pay).performClick();
        assertTrue(await(() -> ordersOfMember().size() == 1));
        settle();
        returnTo(main);
        settle();
        assertFalse(UserResultData.isVip());

        assertTrue(BackendServer.markPaid(ordersOfMember().get(0)));
        returnTo(main);
        assertTrue(await(UserResultData::isVip));
        assertTrue(Long.parseLong(prefs().getString("end_time", "0")) > System.currentTimeMillis());
    }

    @Test
    public void logoutOfAVipDeviceAccountAsksAgainThenClearsTheUser() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        buyVip(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.gd).getVisibility());

        my.findViewById(R.id.gd).performClick();
        confirm();
        assertTrue(UserResultData.isLogin()); // second question: bind a phone first?
        ShadowDialog.getLatestDialog().findViewById(R.id.a8t).performClick();
        assertFalse(UserResultData.isLogin());
        assertEquals(-1, prefs().getInt("isvip", 0));
        assertEquals(View.GONE, my.findViewById(R.id.gd).getVisibility());
    }

    @Test
    public void deletingTheAccountReportsItAndTheNextStartIsANewMember() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        buyVip(main);
        int member = UserResultData.getUserId();

        my.findViewById(R.id.j5).performClick();
        confirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.a8t).performClick();
        assertFalse(UserResultData.isLogin());
        List<?> reports = ReflectionHelpers.getField(accounts(), "reports");
        assertTrue(await(() -> {
            synchronized (accounts()) {
                for (Object r : reports) {
                    Map<?, ?> report = (Map<?, ?>) r;
                    if ("zhuxiao".equals(report.get("channel")) && String.valueOf(member).equals(String.valueOf(report.get("memberId")))) {
                        return true;
                    }
                }
                return false;
            }
        }));

        startMain();
        assertNotEquals(member, UserResultData.getUserId());
        assertFalse(UserResultData.isVip());
    }
}
