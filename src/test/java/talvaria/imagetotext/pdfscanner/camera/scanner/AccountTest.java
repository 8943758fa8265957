/*
 * Drives the app's account flows end to end under Robolectric against the in-process backend
 * server started by AppTest. The flows covered are device login at start, SMS and one-click phone
 * login, WeChat login and binding, the VIP purchase, logout and account deletion. Each test clicks
 * through the real screens, follows started activities with nextStarted and launch, and waits on
 * the main looper with await or settle. It then checks both the app's stored preferences and the
 * server's member data, read by reflection. Server data is read while holding the server's
 * accounts object as a lock.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.net.api.Analytics;
import app.vip.callback.DeviceUuidUtil;
import backend.BackendServer;
import cn.smssdk.SMSSDK;
import com.login.LoginBindPhoneActivity;
import com.login.LoginPhone;
import com.me.maccount.VipActivity;
import com.obmeren.publicklib.model.UserResultData;
import com.prilaria.cam.scanner.WXEntryBaseActivity;
import com.prilaria.cam.scanner.light.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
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

    /**
     * These are the preferences the app writes the logged-in user to; the tests read uuid, userid,
     * isvip, phone, openid and end_time from them.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    /** Starts the main screen and waits for the device login that the start runs. */
    static ActivityController<MainActivity> startMain() throws InterruptedException {
        // setup() takes the activity through create, start and resume. The assertion then waits,
        // up to await's limit, for the device login that this start begins.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(UserResultData::isLogin));
        return main;
    }

    /** The settings tab of the main screen, as the user opens it. */
    static MyActivity myScreen(MainActivity main) {
        main.findViewById(R.id.a4g).performClick();
        // The cast holds only once the click has made MyActivity the tab's current activity.
        return (MyActivity) Tab3Main.act.getLocalActivityManager().getCurrentActivity();
    }

    /** Leaves the main screen and comes back to it: the settings tab refreshes the member. */
    static void returnTo(ActivityController<MainActivity> main) {
        // The activity is paused and resumed but not recreated, so views and MyActivity references
        // taken earlier stay valid.
        main.pause().resume();
    }

    /** Presses the confirming button of the dialog shown last. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An appcompat AlertDialog is confirmed through its positive button; any other dialog is
        // expected to have a btn_ok view. Idling the looper afterwards runs the work the click
        // posted.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.btn_ok).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The backend's state (members, tokens, orders) of the stand-in server. */
    static Object accounts() {
        // The server's state is reached through the static field "running" and its field
        // "accounts", so those field names must match the server class.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BackendServer.class, "running"), "accounts");
    }

    /** The backend's member of the app's token. */
    static Object member() {
        // The server maps tokens to members. This returns null for a token the server no longer
        // has, as after expireSession.
        return ((Map<?, ?>) ReflectionHelpers.getField(accounts(), "tokens")).get(UserResultData.getToken());
    }

    /** A field (phone, openId …) of the backend's member of the app's token. */
    static String member(String field) {
        synchronized (accounts()) {
            return ReflectionHelpers.getField(member(), field);
        }
    }

    /** The order numbers the backend holds for the member of the app's token. */
    static List<String> ordersOfMember() {
        Object accounts = accounts();
        Object member = member();
        List<String> found = new ArrayList<>();
        synchronized (accounts) {
            for (Map.Entry<?, ?> order : ((Map<?, ?>) ReflectionHelpers.getField(accounts, "orders")).entrySet()) {
                // Orders are matched by identity with the member object, so only orders that point
                // to that same instance count.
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
        // A one-element array lets the callback store the reply. The wait ends as soon as any
        // reply arrives, whatever its content.
        String[] reply = new String[1];
        Analytics.createAliPayOrder("scanner_common_lifelong3", UserResultData.getToken(), (s, e) -> reply[0] = s);
        assertTrue(await(() -> reply[0] != null));
        // Where buyVip is called, the member has placed no earlier order, so the first order found
        // is the one just created.
        assertTrue(BackendServer.markPaid(ordersOfMember().get(0)));
        returnTo(main);
        assertTrue(await(UserResultData::isVip));
    }

    /** Lets the app's threads and network calls that are under way finish (about half a second). */
    static void settle() throws InterruptedException {
        // This waits a fixed ten rounds of idle plus 50 ms, about half a second, and checks
        // nothing. It suits the places that assert something did not happen.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The login screen as a device account opens it: the settings tab's "Get VIP" asks to log in first. */
    static LoginPhone loginScreen(ActivityController<MainActivity> main) throws InterruptedException {
        MyActivity my = myScreen(main.get());
        my.findViewById(R.id.ir).performClick();
        Intent next = nextStarted(my);
        assertEquals(LoginPhone.class.getName(), next.getComponent().getClassName());
        return (LoginPhone) launch(next);
    }

    /** The device's SIM reports this number (what the one-click login verifies). */
    static void simNumber(String number) {
        // The number is set through Robolectric's shadow of the system TelephonyManager, which is
        // where the app reads the line number.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number(number);
    }

    /** Asks for the SMS code of the number on a login or bind screen and types the code the SMS brings. */
    static void typeSmsCode(Activity activity, String phone, boolean right) {
        View screen = activity.getWindow().getDecorView();
        type(screen, R.id.input_num, phone);
        activity.findViewById(R.id.btn_code).performClick();
        // The code is read from what SMSSDK last sent for country code 86 and this number.
        String code = SMSSDK.lastCode("86", phone);
        // A wrong code is the right one plus one, kept to four digits. For example "0412" becomes
        // "0413", and "9999" wraps to "0000".
        type(screen, R.id.input_code, right ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
    }

    /**
     * Plays WeChat's part after the user agreed there: its authorization reply (a SendAuth.Resp with
     * the code) goes to the app's WeChat entry as WeChat sends it, and the entry opens on it.
     */
    static WXEntryBaseActivity replyFromWeChat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The bundle carries the response fields that toBundle writes, plus the token key that the
        // send expects.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args reply = new MMessageActV2.Args();
        reply.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        reply.content = "weixin://sendresp";
        reply.bundle = bundle;
        reply.flags = MMessageActV2.Args.INVALID_FLAGS;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), reply));
        // The send starts an activity, which Robolectric records instead of running; its intent is
        // read back here.
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(reply.targetPkgName + ".wxapi.WXEntryActivity", entry.getComponent().getClassName());
        // The entry is built as WXEntryBaseActivity from the recorded intent, even though the
        // intent names the package's wxapi.WXEntryActivity.
        return Robolectric.buildActivity(WXEntryBaseActivity.class, entry).setup().get();
    }

    @Test
    public void startLogsTheDeviceInByItsUuidOnce() throws Exception {
        startMain();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(DeviceUuidUtil.getDeviceUuid(app), prefs().getString("uuid", ""));
        assertTrue(prefs().getInt("userid", 0) > 0);
        // The default -5 tells a missing value apart from the 0 stored for a non-VIP member.
        assertEquals(0, prefs().getInt("isvip", -5));
        assertTrue(UserResultData.isLoginByUUID());
        assertFalse(UserResultData.isVip());

        // a logged-in member's next start keeps the session
        String token = UserResultData.getToken();
        // A second MainActivity start in the same test reuses the stored session, so the token
        // must be unchanged once settle has let its calls finish.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(token, UserResultData.getToken());
    }

    @Test
    public void expiredSessionLogsOutAndReloginFallsBackFromOneClickToPhoneLogin() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        expireSession();
        // The refresh on returning finds the token gone on the server. The app then logs out and
        // stores -1 as isvip.
        returnTo(main);
        assertTrue(await(() -> !UserResultData.isLogin()));
        assertEquals(-1, prefs().getInt("isvip", 0));

        confirm(); // "log in again"
        // After confirming, the settings screen starts LoginPhone.
        Intent next = nextStarted(my);
        assertNotNull(next);
        assertEquals(LoginPhone.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void phoneLoginWithTheSmsCodeLogsInThePhonesMember() throws Exception {
        LoginPhone login = loginScreen(startMain());
        typeSmsCode(login, "13900001111", true);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(await(login::isFinishing));
        assertEquals("13900001111", member("phone"));
        assertEquals("13900001111", prefs().getString("phone", ""));
        assertEquals(VipActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void phoneLoginAsksForTheAgreementAndAWrongSmsCodeIsRefused() throws Exception {
        // The login screen is opened directly, with no device login first, so isLogin stays false
        // unless this login succeeds.
        LoginPhone login = Robolectric.buildActivity(LoginPhone.class).setup().get();
        typeSmsCode(login, "13900004444", false);
        // The agreement box is unchecked, so the click only shows the tip and waits for the
        // agreement.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.check_tip_view).getVisibility());
        confirm(); // agree to the terms: the login goes on
        assertTrue(((CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        // Confirming checks the box and lets the login run with the wrong code, which ends in the
        // refusal toast; the screen stays open.
        assertTrue(await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserResultData.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void oneClickLoginLogsInTheMemberOfTheSimsNumber() throws Exception {
        simNumber("13900003333");
        MyActivity my = myScreen(startMain().get());
        my.findViewById(R.id.ir).performClick(); // "Get VIP" asks a device account to log in: one click
        // No login screen is started: the SIM number set above is logged in directly, and the wait
        // ends when it is stored.
        assertTrue(await(() -> "13900003333".equals(prefs().getString("phone", ""))));
        assertEquals("13900003333", member("phone"));
        assertFalse(UserResultData.isLoginByUUID());
        assertEquals(VipActivity.class.getName(), nextStarted(my).getComponent().getClassName());
    }

    @Test
    public void weChatLoginWithWeChatsReplyLogsInTheWeChatMember() throws Exception {
        LoginPhone login = loginScreen(startMain());
        login.findViewById(R.id.btn_wx_login).performClick();
        confirm(); // agree to the terms: the request goes to WeChat
        WXEntryBaseActivity entry = replyFromWeChat("wechat-user-1");
        assertTrue(await(entry::isFinishing));
        // The app stores the openid, nickname and avatar URL that the server returned for the
        // WeChat code, and the server member holds the same openid.
        assertFalse(prefs().getString("openid", "").isEmpty());
        assertEquals(prefs().getString("openid", ""), member("openId"));
        assertTrue(prefs().getString("nickname", "").startsWith("微信用户"));
        assertFalse(prefs().getString("headimgurl", "").isEmpty());
        assertEquals(VipActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
    }

    @Test
    public void bindPhoneIsOfferedToAVipDeviceAccountAndBindsTheSmsVerifiedPhone() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        // e1 is checked hidden before the purchase and visible after buyVip.
        assertEquals(View.GONE, my.findViewById(R.id.e1).getVisibility());
        buyVip(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.e1).getVisibility());
        my.findViewById(R.id.e1).performClick();
        Intent next = nextStarted(my);
        assertEquals(LoginBindPhoneActivity.class.getName(), next.getComponent().getClassName());

        LoginBindPhoneActivity bind = (LoginBindPhoneActivity) launch(next);
        typeSmsCode(bind, "13900002222", true);
        bind.findViewById(R.id.btn_login).performClick();
        assertTrue(await(bind::isFinishing));
        assertEquals("13900002222", member("phone"));
        assertEquals("13900002222", prefs().getString("phone", ""));
    }

    @Test
    public void bindWeChatIsOfferedToAPhoneMemberAndBindsWeChatsAccount() throws Exception {
        simNumber("13900005555");
        MyActivity my = myScreen(startMain().get());
        assertEquals(View.GONE, my.findViewById(R.id.e2).getVisibility());
        my.findViewById(R.id.ir).performClick(); // one-click login as the phone's member
        // e2 is polled rather than checked once, because it shows only after the one-click login's
        // asynchronous refresh.
        assertTrue(await(() -> my.findViewById(R.id.e2).getVisibility() == View.VISIBLE));
        my.findViewById(R.id.e2).performClick();
        WXEntryBaseActivity entry = replyFromWeChat("wechat-user-2");
        assertTrue(await(entry::isFinishing));
        assertFalse(member("openId").isEmpty());
        assertEquals(member("openId"), prefs().getString("openid", ""));
        // Binding adds the openid to the member and keeps the phone it logged in with.
        assertEquals("13900005555", member("phone"));
    }

    @Test
    public void buyingVipLeavesAnUnpaidOrderAndOnlyItsPaymentMakesTheMemberVip() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        my.findViewById(R.id.it).performClick();
        Intent next = nextStarted(my);
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        VipActivity vip = (VipActivity) launch(next);
        // The plan list is filled asynchronously, so the test waits for at least three entries
        // before reading the first one's paycode.
        assertTrue(await(() -> vip.vipTypeAdapter.getData().size() >= 3));
        assertEquals("scanner_common_lifelong3", vip.vipTypeAdapter.getItem(0).paycode);

        vip.findViewById(R.id.btn_ali).performClick();
        vip.findViewById(R.id.btn_pay).performClick();
        // The Alipay choice followed by pay creates exactly one order on the server.
        assertTrue(await(() -> ordersOfMember().size() == 1));
        settle();
        returnTo(main);
        settle();
        // With the order still unpaid, the refresh on return must leave the member non-VIP.
        assertFalse(UserResultData.isVip());

        assertTrue(BackendServer.markPaid(ordersOfMember().get(0)));
        returnTo(main);
        assertTrue(await(UserResultData::isVip));
        // end_time is stored as a string of epoch milliseconds and must lie in the future.
        assertTrue(Long.parseLong(prefs().getString("end_time", "0")) > System.currentTimeMillis());
    }

    @Test
    public void logoutOfAVipDeviceAccountAsksAgainThenClearsTheUser() throws Exception {
        ActivityController<MainActivity> main = startMain();
        MyActivity my = myScreen(main.get());
        buyVip(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.gd).getVisibility());

        my.findViewById(R.id.gd).performClick();
        // The first confirmation does not log out. A second dialog follows, and clicking its a8t
        // view ends the session.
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
        // The list is fetched once. The wait then rereads it under the lock each round, so reports
        // the server adds later are seen.
        List<?> reports = ReflectionHelpers.getField(accounts(), "reports");
        assertTrue(await(() -> {
            synchronized (accounts()) {
                for (Object r : reports) {
                    Map<?, ?> report = (Map<?, ?>) r;
                    // memberId is compared as text so that it matches however the report stored
                    // the number.
                    if ("zhuxiao".equals(report.get("channel")) && String.valueOf(member).equals(String.valueOf(report.get("memberId")))) {
                        return true;
                    }
                }
                return false;
            }
        }));

        startMain();
        // The device id is the same as before the deletion, yet the next start's device login
        // yields a different, non-VIP member.
        assertNotEquals(member, UserResultData.getUserId());
        assertFalse(UserResultData.isVip());
    }
}
