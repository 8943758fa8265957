/*
 * Builds and runs the account and settings screen. onCreate finds the views, sends their clicks to
 * onClick and hides rows by distribution channel and AppConfig flags. refreshUserView redraws the
 * login, avatar and VIP block from the cached UserResultData. refreshSwitches copies the
 * SettingStore preferences ("auto_syn", "highLight", "goto_edit", "goto_color", "close_ads" and
 * the clip size) into the switches and attaches new listeners. onResume re-syncs the switches and
 * asks for member info through LoginResponseCallback. Both refresh methods read fields set in
 * onCreate, so onCreate must assign them before either method runs.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.appcompat.app.AlertDialog;

import app.doclist.actions.AutoSyncSwitchListener;
import app.doclist.actions.CloseAdsSwitchListener;
import app.doclist.actions.EditModeSwitchListener;
import app.doclist.actions.CameraClipSwitchListener;
import app.doclist.actions.HighlightSwitchListener;
import app.doclist.actions.LoginResponseCallback;
import app.doclist.actions.LogoutReportListener;
import app.scanner.util.DateUtils;
import app.ui.store.PreferenceStore;
import app.ui.store.SettingStore;
import app.scanner.util.ImageDocumentUtils;
import app.helper.AppUtils;
import app.scanner.util.ScannerEndpoints;
import appcore.scanner.main.module.common.util.LocaleHelper;

import app.cos.session.CloudSync;

import core.common.util.config.AppConfig;

import app.util.text.TextBuilders;

import app.net.api.Analytics;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHeadImage;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogRadio;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.prilaria.cam.scanner.light.R;
import com.login.LoginBindPhoneActivity;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.obmeren.publicklib.model.UserModel;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself, so every row registered in onCreate goes to the one
 * id-based dispatch in onClick.
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order is the meaning of the index saved under "goto_color": 0 is the first name, 4 the
     * last.
     */
    public String[] colorNames;
    public TextView endDateText;
    public TextView userTitleText;
    public View buyLayout;
    public View vipLayout;
    public Button renewButton;
    public View bindPhoneLayout;
    public View bindWxLayout;
    public View accountLayout;
    public View autoSyncLayout;
    public View autoSyncOptionLayout;
    public Button logoutButton;
    public TextView versionText;
    public ImageView avatarView;

    /**
     * Filled lazily from a string resource the first time the share row is tapped outside the
     * Google Play channel.
     */
    public String officialAccountName;
    /**
     * Default for integer flag reads. A missing key reads as 0, and the switches show 0 as off.
     */
    public static final int emptyFlag = 0;
    /**
     * A new instance is created on each WeChat bind tap, so this field holds the most recent one.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        // reInit runs on every channel except the one whose name equals "v3".
        if (!"v3".equals(AppUtils.getChannelName(this))) {
            reInit(PubBaseMainActivity.activity);
        }
        // Must be assigned before refreshSwitches at the end of onCreate, which indexes this array
        // with the saved color preference.
        colorNames = new String[]{getString(R.string.image_list_color_original),
                getString(R.string.image_list_color_zengliang), getString(R.string.image_list_color_zengqiang),
                getString(R.string.image_list_color_huidu), getString(R.string.image_list_color_heibai)
        };
        endDateText = (TextView) findViewById(R.id.a69);
        userTitleText = (TextView) findViewById(R.id.a6_);
        // Each registered row sends its click to onClick below, which picks the action by view id.
        findViewById(R.id.ir).setOnClickListener(this);

        accountLayout = findViewById(R.id.j5);
        accountLayout.setOnClickListener(this);
        buyLayout = findViewById(R.id.it);
        buyLayout.setOnClickListener(this);
        vipLayout = findViewById(R.id.rw);
        vipLayout.setOnClickListener(this);
        renewButton = (Button) findViewById(R.id.iu);
        renewButton.setOnClickListener(this);


        bindPhoneLayout = findViewById(R.id.e1);
        bindPhoneLayout.setOnClickListener(this);
        bindWxLayout = findViewById(R.id.e2);
        bindWxLayout.setOnClickListener(this);

        autoSyncLayout = findViewById(R.id.a4b);
        autoSyncOptionLayout = findViewById(R.id.a4c);

        logoutButton = (Button) findViewById(R.id.gd);
        logoutButton.setOnClickListener(this);

        findViewById(R.id.hh).setOnClickListener(this);

        findViewById(R.id.hu).setOnClickListener(this);
        findViewById(R.id.he).setOnClickListener(this);
        findViewById(R.id.ed).setOnClickListener(this);
        findViewById(R.id.f3).setOnClickListener(this);
        findViewById(R.id.vo).setOnClickListener(this);
        findViewById(R.id.ee).setOnClickListener(this);
        findViewById(R.id.eg).setOnClickListener(this);
        findViewById(R.id.g4).setOnClickListener(this);

        findViewById(R.id.ej).setOnClickListener(this);

        findViewById(R.id.g2).setOnClickListener(this);
        findViewById(R.id.f8).setOnClickListener(this);
        findViewById(R.id.j2).setOnClickListener(this);
        findViewById(R.id.j4).setOnClickListener(this);
        findViewById(R.id.is).setOnClickListener(this);

        findViewById(R.id.dv).setOnClickListener(this);

        {
            // Runs after layout through post() because getWidth() is 0 before the view is
            // measured. A 96px avatar gets a 48px outline radius, which clips it to a circle.
            final ImageView avatarImage = (ImageView) findViewById(R.id.pn);
            avatarImage.post(new Runnable() {
                @Override
                public void run() {
                    avatarImage.setClipToOutline(true);
                    avatarImage.setOutlineProvider(new ScannerImageLayout.RoundOutlineProvider(avatarImage.getWidth() / 2));
                }
            });
        }
        {
            if (AppConfig.featureEnabled) {
            }

            // The Google Play channel hides the login, legal, support and invoice rows. It shows
            // exactly one of buyLayout and vipLayout, depending on VIP state.
            if (AppConfig.isGooglePlayChannel()) {
                findViewById(R.id.ir).setVisibility(View.GONE);
                findViewById(R.id.j2).setVisibility(View.GONE);
                findViewById(R.id.j4).setVisibility(View.GONE);
                findViewById(R.id.g2).setVisibility(View.GONE);
                findViewById(R.id.ej).setVisibility(View.GONE);
                findViewById(R.id.f8).setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);

                if (UserResultData.isVip()) {
                    buyLayout.setVisibility(View.GONE);
                    vipLayout.setVisibility(View.VISIBLE);
                } else {
                    buyLayout.setVisibility(View.VISIBLE);
                    vipLayout.setVisibility(View.GONE);
                }
            } else {
                vipLayout.setVisibility(View.GONE);
            }

            // Comes after the channel branch, so when defaultOn is off it hides the buy row even
            // if the Google Play branch just showed it.
            if (!AppConfig.defaultOn) {
                buyLayout.setVisibility(View.GONE);
                findViewById(R.id.f8).setVisibility(View.GONE);
            }
        }

        versionText = (TextView) findViewById(R.id.a6b);
        String versionName = "";
        // If the package lookup fails, the exception is printed and the version label is set to an
        // empty string.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(versionName);

        // Same view id as the avatar rounded above: the circular clip and the loaded picture apply
        // to one ImageView.
        avatarView = (ImageView) findViewById(R.id.pn);
        // Both refresh calls need the fields assigned above. Calling them earlier would
        // dereference null views.
        refreshUserView();
        refreshSwitches();


        // Callers that start this screen as a standalone page pass "showBack" true. It reveals the
        // top bar, whose back button just calls onBackPressed.
        if (getIntent().getBooleanExtra("showBack", false)) {
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Settings may have changed on other screens while this one was paused, so the switches
        // are re-read on every resume.
        refreshSwitches();

        // VIP status can change while the user is away, for example after buying on the VIP
        // screen, so the Google Play buy/VIP choice from onCreate is recomputed.
        if (AppConfig.isGooglePlayChannel()) {
            if (UserResultData.isVip()) {
                buyLayout.setVisibility(View.GONE);
                vipLayout.setVisibility(View.VISIBLE);
            } else {
                buyLayout.setVisibility(View.VISIBLE);
                vipLayout.setVisibility(View.GONE);
            }
        }

        String token = UserResultData.getToken();
        // The same callback handles all three cases: no token gives (null, null), a network call
        // passes it as the callback, and anything thrown while starting the call is passed as the
        // second argument.
        LoginResponseCallback responseFuture = new LoginResponseCallback(this);
        try {
            // 如果token为空，直接调用onResponse，传入null作为response和error
            if (TextUtils.isEmpty(token)) {
                responseFuture.onResponse(null, null);
            } else {
                AppUtils.postJsonWithToken(this, ScannerEndpoints.memberInfoUrl, "", token, responseFuture);
            }
        } catch (Throwable t) {
            responseFuture.onResponse(null, t);
        }

    }

    /**
     * Clears the cached user and redraws the screen. With retry false and a VIP session logged in
     * by UUID, a non-cancelable dialog appears first. Its three buttons log out, open phone
     * binding, or only close the dialog. retry true skips the dialog.
     */
    public static void logout(final MyActivity activity, boolean retry) {
        if (!retry && UserResultData.isVipAndLoginByUUID()) {
            // Inflated from the host's mActivity context, so the dialog is themed like the
            // activity that owns it.
            View alterView = LayoutInflater.from(activity.mActivity).inflate(R.layout.cv, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity.mActivity, R.style.CustomAlertDialog);

            builder.setView(alterView);
            // Both cancel paths are turned off, so the only way out is one of the three buttons
            // wired below.
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            View btnRight = alterView.findViewById(R.id.a8t);

            TextView contentView = (TextView) alterView.findViewById(R.id.a6o);
            contentView.setText(R.string.bind_msg_b);
            TextView titleView = (TextView) alterView.findViewById(R.id.a6s);
            titleView.setText(R.string.tips);
            btnRight.setVisibility(View.VISIBLE);

            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logging out from this dialog redraws only the user block; the direct branch
                    // below also refreshes the switches.
                    UserResultData.clearCache();
                    activity.refreshUserView();
                    dialog.dismiss();
                }
            });
            alterView.findViewById(R.id.a7w).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Binding a phone here keeps the session; the cache is not cleared on this
                    // path.
                    Intent intent = new Intent(activity.mActivity, LoginBindPhoneActivity.class);
                    activity.startActivity(intent);

                }
            });
            alterView.findViewById(R.id.e8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Switches are refreshed too, because auto sync is forced off when nobody is logged
            // in.
            UserResultData.clearCache();
            activity.refreshUserView();
            activity.refreshSwitches();

        }
    }

    @Override
    public void loginSuccessRefreshView() {
        refreshUserView();

    }


    /**
     * Redraws avatar, name, VIP text and row visibility from the cached user. shouldShowLogin
     * picks the logged-out layout; otherwise user from the cache is used, so the cache must hold a
     * user in that branch.
     */
    @SuppressLint("StringFormatInvalid")
    public final void refreshUserView() {
        TextView vipTitleView = (TextView) findViewById(R.id.yy);
        ImageView vipIcon = (ImageView) findViewById(R.id.aaz);

        UserModel user = UserResultData.getUserFromCache();
        // Logged-out layout: placeholder avatar and texts, binding, logout and account rows
        // hidden. The buy row appears only when defaultOn is set.
        if (UserResultData.shouldShowLogin()) {
            avatarView.setImageResource(R.drawable.no_user);
            userTitleText.setText(R.string.my_user_title);

            endDateText.setText(R.string.my_user_memo);
            vipTitleView.setText(R.string.my_vip_hint);


            bindPhoneLayout.setVisibility(View.GONE);
            bindWxLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);

            vipIcon.setVisibility(View.GONE);

            if (AppConfig.defaultOn) {
                buyLayout.setVisibility(View.VISIBLE);
            } else {
                buyLayout.setVisibility(View.GONE);
            }

        } else {
            // Each binding row appears only when UserResultData reports that kind of binding is
            // still needed.
            bindPhoneLayout.setVisibility(UserResultData.shouldBindPhone() ? View.VISIBLE : View.GONE);
            bindWxLayout.setVisibility(UserResultData.shouldBindWx() ? View.VISIBLE : View.GONE);

            ImageDocumentUtils.loadPicassoImage(user.headimgurl, avatarView, R.drawable.no_user);
            userTitleText.setText(user.getShowName(this));
            logoutButton.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            // Shows the cloud usage text only when the remote size is positive and its text is
            // set; otherwise it shows "0".
            if (CloudSync.remoteSize > 0 && CloudSync.remoteSizeText != null) {
                ((TextView) findViewById(R.id.a5z)).setText(CloudSync.remoteSizeText);
            } else {
                ((TextView) findViewById(R.id.a5z)).setText("0");
            }

            // isVip == 1 marks an account that has had VIP. The text is chosen in order: end date,
            // then the all-time text, then the expiry message when isVip(this) reports the VIP has
            // lapsed. The lapsed case wins over the other two and also grays the icon.
            if (user.isVip == 1) {
                vipIcon.clearColorFilter();
                // The expiry timestamp is formatted as "yyyy-MM-dd" and appended to the end-date
                // label.
                String endDateStr = getString(R.string.end_date) + DateUtils.formatTimestamp(user.expirationDateMillis, "yyyy-MM-dd");
                if (user.isAllTimeVip) {
                    endDateStr = getString(R.string.all_time_vip);
                }
                if (!UserResultData.isVip(this)) {
                    endDateStr = String.format(getString(R.string.vip_out_date_msg), DateUtils.formatTimestamp(user.expirationDateMillis, "yyyy-MM-dd"));
                    vipIcon.setColorFilter(Color.GRAY);
                }
                endDateText.setText(endDateStr);


                vipTitleView.setText(R.string.vip_continue);
                renewButton.setText(R.string.my_vip_xufei);

                vipIcon.setVisibility(View.VISIBLE);

                // For VIP users the buy row also needs shouldShowBuyLayout, on top of defaultOn.
                if (AppConfig.defaultOn) {
                    if (UserResultData.shouldShowBuyLayout()) {
                        buyLayout.setVisibility(View.VISIBLE);
                    } else {
                        buyLayout.setVisibility(View.GONE);
                    }
                } else {
                    buyLayout.setVisibility(View.GONE);
                }

            } else {
                // Non-VIP account: plain member text, the buy wording on the button, and no VIP
                // icon.
                endDateText.setText(getString(R.string.vip_normal));

                vipTitleView.setText(R.string.my_vip_hint);
                renewButton.setText(R.string.my_vip_buy);

                vipIcon.setVisibility(View.GONE);
                if (AppConfig.defaultOn) {
                    buyLayout.setVisibility(View.VISIBLE);
                } else {
                    buyLayout.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Copies stored preferences into the switches and the color label. New listeners are attached
     * on each call, so the setChecked calls here set state and do not themselves write
     * preferences.
     */
    public final void refreshSwitches() {
        if (AppConfig.autoSave) {
            autoSyncLayout.setVisibility(View.VISIBLE);
            // "auto_syn_click" false means the user has never set auto sync by hand. Its default
            // is then on only when showAds is set and someone is logged in.
            if (!SettingStore.getInstance(this).preferenceStore.preferences.getBoolean("auto_syn_click", false)) {
                if (AppConfig.showAds) {
                    if (UserResultData.isLogin()) {
                        setAutoSync(true);
                    } else {
                        setAutoSync(false);
                    }
                } else {
                    setAutoSync(false);
                }
            }

            Switch s = (Switch) findViewById(R.id.hu);
            // A logged-out user always sees auto sync off, and the stored value is reset to 0 as
            // well.
            if (UserResultData.isLogin()) {
                int isAuto = SettingStore.getInstance(this).preferenceStore.preferences.getInt("auto_syn", 0);
                s.setChecked(isAuto == 1 ? true : false);
                autoSyncOptionLayout.setVisibility(isAuto == 1 ? View.VISIBLE : View.GONE);
            } else {
                autoSyncOptionLayout.setVisibility(View.GONE);
                setAutoSync(false);
                s.setChecked(false);
            }
            // A new listener replaces the previous one on each refresh.
            s.setOnCheckedChangeListener(new AutoSyncSwitchListener(this, s));
        } else {
            autoSyncLayout.setVisibility(View.GONE);
            autoSyncOptionLayout.setVisibility(View.GONE);
        }

        int flag = SettingStore.getInstance(this).preferenceStore.preferences.getInt("highLight", emptyFlag);
        Switch s = (Switch) findViewById(R.id.he);
        s.setChecked(flag == 1 ? true : false);
        s.setOnCheckedChangeListener(new HighlightSwitchListener(this));

        // Unlike the other switches, this one is checked when the stored clip size is 0. For
        // example, 1 shows it unchecked.
        flag = SettingStore.getInstance(this).getClipSize();
        s = (Switch) findViewById(R.id.ed);
        s.setChecked(flag == 0 ? true : false);
        s.setOnCheckedChangeListener(new CameraClipSwitchListener(this));

        flag = SettingStore.getInstance(this).preferenceStore.preferences.getInt("goto_edit", emptyFlag);
        s = (Switch) findViewById(R.id.f3);
        s.setChecked(flag == 1 ? true : false);
        s.setOnCheckedChangeListener(new EditModeSwitchListener(this));

        // Used directly as an array index, so the stored value must be 0 to 4 to match colorNames.
        int colorIndex = SettingStore.getInstance(this).preferenceStore.preferences.getInt("goto_color", 0);
        TextView textView = (TextView) findViewById(R.id.a5d);
        textView.setText(colorNames[colorIndex]);

        flag = SettingStore.getInstance(this).preferenceStore.preferences.getInt("close_ads", emptyFlag);
        s = (Switch) findViewById(R.id.ee);
        s.setChecked(flag == 1 ? true : false);
        s.setOnCheckedChangeListener(new CloseAdsSwitchListener(this, s));
    }

    /**
     * Flips an integer flag between 0 and 1, then redraws. Any non-zero value becomes 0, for
     * example 2 becomes 0, and a missing key starts from defaultValue.
     */
    public final void toggleSetting(String key, int defaultValue) {
        int flag = SettingStore.getInstance(this).preferenceStore.preferences.getInt(key, defaultValue);
        flag = flag == 0 ? 1 : 0;
        PreferenceStore store = SettingStore.getInstance(this).preferenceStore;
        store.editor.putInt(key, flag);
        store.editor.apply();
        refreshSwitches();
    }

    /**
     * Writes only the preference; callers must redraw themselves if the switch should change.
     */
    public final void setAutoSync(boolean auto) {
        PreferenceStore store = SettingStore.getInstance(this).preferenceStore;
        store.editor.putInt("auto_syn", auto ? 1 : 0);
        store.editor.apply();
    }

    /**
     * Dispatches on view id. Ids that have no branch, such as the switch rows, do nothing here.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.e1) {
            Intent intent = new Intent(mActivity, LoginBindPhoneActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.g2) {
            // Two rows open the same copy dialog and differ only in the message text.
            showCopyDialog("公众号已复制", "打开微信粘贴搜索并关注\\n(关注后：菜单 - 帮助中心 - 咨询客服)");
        } else if (v.getId() == R.id.f8) {
            showCopyDialog("公众号已复制", "打开微信粘贴搜索并关注\\n(关注后：菜单 - 帮助中心 - 开发票)");
        } else if (v.getId() == R.id.ir) {
            // The VIP screen opens only when openLogin returns true.
            if (openLogin()) {
                openVipActivity();
            }
        } else if (v.getId() == R.id.it || v.getId() == R.id.iu) {
            // In trial mode a logged-out user is sent to login instead of the VIP screen.
            if (AppConfig.trialMode && !UserResultData.isLogin()) {
                login();
            } else {
                openVipActivity();
            }
        } else if (v.getId() == R.id.hh) {

            // Google Play builds share a store link built from the package name; other channels
            // share the resource string cached in officialAccountName.
            if (AppConfig.isGooglePlayChannel()) {
                shareTextContent(getString(R.string.share_app_title), getString(R.string.share_app_title) + "  https://play.google.com/store/apps/details?id=" + getPackageName());
            } else {
                if (officialAccountName == null) {
                    officialAccountName = getString(R.string.y);
                }
                shareTextContent(getString(R.string.share_app_title), (getString(R.string.share_app_title) + "  " + officialAccountName));

            }
        } else if (v.getId() == R.id.vo) {
            Intent it = new Intent(this, RecycleListActivity.class);
            startActivity(it);
        } else if (v.getId() == R.id.eg) {
            // The current choice is preselected. Picking an item saves its index, and
            // refreshSwitches then shows the new name.
            int colorIndex = SettingStore.getInstance(this).preferenceStore.preferences.getInt("goto_color", 0);
            ArrayList<String> colorList = new ArrayList<>();
            for (String name : colorNames) {
                colorList.add(name);
            }

            DialogRadio dialog = new DialogRadio(mActivity, colorList, colorIndex);
            dialog.title = getString(R.string.my_color);
            dialog.listener = new DialogRadio.OnSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    PreferenceStore store = SettingStore.getInstance(MyActivity.this).preferenceStore;
                    store.editor.putInt("goto_color", index);
                    store.editor.apply();
                    refreshSwitches();
                }
            };

            dialog.show();
        } else if (v.getId() == R.id.g4) {
            ArrayList<String> languageList = new ArrayList<>();
            languageList.add(getString(R.string.language_cn));
            languageList.add(getString(R.string.language_en));
            languageList.add(getString(R.string.language_fr));
            languageList.add(getString(R.string.language_de));
            // The label for the current language is matched against the list. If nothing matches,
            // the first entry is preselected.
            String language = getString(R.string.language_cur);
            int languageIndex = 0;
            for (int i = 0; i < languageList.size(); i++) {
                if (language.equals(languageList.get(i))) {
                    languageIndex = i;
                    break;
                }
            }
            DialogRadio dialog = new DialogRadio(mActivity, languageList, languageIndex);
            dialog.title = getString(R.string.my_language);
            dialog.listener = new DialogRadio.OnSelectListener() {
                @Override
                public void onItemSelected(int index) {
                    // Index order matches the list above: 0 Chinese, 1 English, 2 French, 3
                    // German.
                    if (index == 0) {
                        LocaleHelper.setLocale(MyActivity.this, "zh", "ZH");
                    } else if (index == 1) {
                        LocaleHelper.setLocale(MyActivity.this, "en", "US");
                    } else if (index == 2) {
                        LocaleHelper.setLocale(MyActivity.this, "fr", "FR");
                    } else if (index == 3) {
                        LocaleHelper.setLocale(MyActivity.this, "de", "DE");
                    }
                    // The activity finishes and MainActivity is started again so screens are
                    // recreated under the new locale.
                    finish();
                    startActivity(new Intent(MyActivity.this, MainActivity.class));
                }
            };
            dialog.show();
        } else if (v.getId() == R.id.j2) {
            Intent it = new Intent(this, WebViewActivity.class);
            it.putExtra("title", getString(R.string.my_xieyi));
            it.putExtra("url", PubApi.XIEYI);
            startActivity(it);
        } else if (v.getId() == R.id.j4) {
            Intent it = new Intent(this, WebViewActivity.class);
            it.putExtra("title", getString(R.string.my_yinsi));
            it.putExtra("url", PubApi.YINSI);
            startActivity(it);
        } else if (v.getId() == R.id.is) {
            // every fifth tap shows account and channel info
            clickCount++;
            if (clickCount % 5 == 0) {
                AppUtils.showToast(this, TextBuilders.newBuilder("用户ID:").append(UserResultData.getUserId() * 13)
                        .append(", isVip:").append(UserResultData.isVip()).append("channel:").append(AppConfig.channelName)
                        .append(", uChannel:").append(AppConfig.channelName).toString());
            }
        } else if (v.getId() == R.id.gd) {
            // Only confirming calls logout with retry false, so VIP sessions logged in by UUID
            // still get the warning dialog.
            DialogCheck dialog = new DialogCheck(mActivity);
            dialog.setTitleText(getString(R.string.logout_title));
            dialog.setMessageText(getString(R.string.logout_content));

            dialog.listener = new DialogCheck.DialogCheckListener() {
                @Override
                public void onDone() {
                    logout(MyActivity.this, false);
                }

                @Override
                public void onCancle() {

                }
            };
            dialog.show();
        } else if (v.getId() == R.id.j5) {
            DialogCheck dialog = new DialogCheck(mActivity);
            dialog.setTitleText(getString(R.string.zhuxiao_dialog_title));
            dialog.setMessageText(getString(R.string.zhuxiao_dialog_msg));
            dialog.setOkButtonText(getString(R.string.sure_zhuxiao));
            // The confirm action is handled by LogoutReportListener, which receives this activity.
            dialog.listener = new LogoutReportListener(this);
            dialog.show();
        } else if (v.getId() == R.id.dv) {//配色
            Intent intent = new Intent(mActivity, ThemeColorActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.e2) {//wechat_bind
            Analytics.logEvent("VIP_loginActivity_wx_click");
            // Registers with the WeChat SDK using AppConfig.tagPrefix as the app id, then sends a
            // "snsapi_userinfo" auth request. The static flag is set after sendReq.
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig.tagPrefix, true);
            wxApi.registerApp(AppConfig.tagPrefix);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
            LoginBindPhoneActivity.isWxBindStarted = true;
        }
    }

    /**
     * Not reset between taps, so the toast shows on the 5th, 10th, 15th tap and so on for this
     * activity instance.
     */
    public int clickCount = 0;


    /**
     * Shows an informational dialog and also copies AppConfig.cacheKey to the clipboard; the title
     * text itself is not copied. Only the title gets its literal backslash-n sequences turned into
     * line breaks.
     */
    public final void showCopyDialog(String title, String content) {
        final DialogHeadImage dialog = new DialogHeadImage(mActivity);
        if (!TextUtils.isEmpty(title)) {
            String titleText = dialog.title = title.replace("\\n", "\n");
            TextView titleView = dialog.titleView;
            // titleView may not exist before the dialog is shown. The title is still stored in
            // dialog.title, so it can be applied later.
            if (titleView != null) {
                titleView.setText(titleText);
            }
        }
        dialog.setMessage(content);
        dialog.setMessage(content);
        dialog.listener = new DialogHeadImage.HeadImageListener() {
        };
        dialog.show();
        // Runs after show(), so the copy happens whether or not the user reads the dialog.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", AppConfig.cacheKey));
    }


}
