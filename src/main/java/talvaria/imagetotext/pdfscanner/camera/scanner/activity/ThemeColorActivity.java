/*
 * Lets the user pick a theme color and whether dark mode is allowed, then applies the choice and
 * returns to the main screen. onCreate reads isAllowDark from the preference store and checks the
 * radio button that matches the current themeColor. It then attaches ThemeCheckListener and
 * ThemeColorListener, each given this activity. Nothing is stored until the dw button is pressed;
 * back leaves without saving.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ThemeCheckListener;
import app.doclist.actions.ThemeColorListener;
import app.scanner.util.FileUtils;
import app.ui.store.PreferenceStore;
import app.ui.store.SettingStore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.CustomRadioGroup;

import com.prilaria.cam.scanner.light.R;

public class ThemeColorActivity extends BaseActivity implements View.OnClickListener {

    public RadioButton radioDefault;
    public RadioButton radioPink;
    public RadioButton radioPurple;
    public RadioButton radioOrange;
    public RadioButton radioGreen;
    public RadioButton radioYellow;
    public RadioButton radioCyan;
    public RadioButton radioDark;
    public RadioButton radioWhite;
    public CustomRadioGroup radioGroup;
    /**
     * Dark-mode choice as shown on this screen; read from "isAllowDark" and written back only when
     * the dw button is pressed.
     */
    public boolean isAllowDark;

    @Override
    public void onClick(View v) {
        if (v.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }

        // Confirm: stores "ThemeColor" and "isAllowDark", applies the theme through
        // FileUtils.applyThemeColor, then returns to MainActivity.
        if (v.getId() == R.id.dw) {
            PreferenceStore themeStore = SettingStore.getInstance(this).preferenceStore;
            themeStore.editor.putString("ThemeColor", themeColor);
            themeStore.editor.apply();
            PreferenceStore darkStore = SettingStore.getInstance(this).preferenceStore;
            darkStore.editor.putBoolean("isAllowDark", isAllowDark);
            darkStore.editor.apply();

            FileUtils.applyThemeColor(themeColor, this, isAllowDark);

            //跳转到主页面
            Intent intent = new Intent(this, MainActivity.class);
            // REORDER_TO_FRONT brings an existing MainActivity in the task to the front instead of
            // stacking a new one. The "recreate" action travels on the intent it receives, and
            // finish() removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setAction("recreate");
            startActivity(intent);
            finish();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b2);

        TextView txTitle = findViewById(com.yalantis.ucrop.R.id.text_title);
        txTitle.setText(com.yalantis.ucrop.R.string.my_appearance);
        this.radioDefault = findViewById(R.id.a0b);
        this.radioPink = findViewById(R.id.a0g);
        this.radioPurple = findViewById(R.id.a0h);
        this.radioOrange = findViewById(R.id.a0f);
        this.radioGreen = findViewById(R.id.a0e);
        this.radioYellow = findViewById(R.id.a0j);
        this.radioCyan = findViewById(R.id.a0c);
        this.radioDark = findViewById(R.id.a0d);
        this.radioWhite = findViewById(R.id.a0i);

        this.radioGroup = findViewById(R.id.o8);
        // Defaults to true when the key has never been saved.
        isAllowDark = SettingStore.getInstance(this).preferenceStore.preferences.getBoolean("isAllowDark", true);
        Switch mSwitchSystem = findViewById(R.id.f4);
        mSwitchSystem.setChecked(isAllowDark);
        // Attached only after setChecked, so restoring the saved value does not fire the listener.
        mSwitchSystem.setOnCheckedChangeListener(new app.doclist.actions.ThemeCheckListener(this));

        /* set activity ui */
        switch (themeColor) {
            // Any value no case matches checks radioDefault, so even an unknown stored color
            // leaves one button selected.
            default:
                this.radioDefault.setChecked(true);
                break;
            case "pink":
                this.radioPink.setChecked(true);
                break;
            case "purple":
                this.radioPurple.setChecked(true);
                break;
            case "orange":
                this.radioOrange.setChecked(true);
                break;
            case "green":
                this.radioGreen.setChecked(true);
                break;
            case "yellow":
                this.radioYellow.setChecked(true);
                break;
            case "cyan":
                this.radioCyan.setChecked(true);
                break;
            case "white":
                this.radioWhite.setChecked(true);
                break;
            case "dark":
                this.radioDark.setChecked(true);
                break;
        }

        // Attached after the saved selection is checked above, so restoring it does not trigger
        // the listener.
        this.radioGroup.setOnCheckedChangeListener(new ThemeColorListener(this));

        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.dw).setOnClickListener(this);
    }
}
