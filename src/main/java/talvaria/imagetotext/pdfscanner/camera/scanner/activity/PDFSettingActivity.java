/*
 * Lets the user pick an export page size, set or clear a PDF password, or request printing, and
 * returns those choices to the caller. The starting page index and password come from the
 * "_pageIndexPosition_" and "_pwd_" extras, and updateLabels mirrors both fields in their rows.
 * The back key, the back button and the print row all leave through onBackPressed, which returns
 * RESULT_OK with those keys plus "_print_" when printing was chosen. Changing the page size or
 * password first passes checkFeatureAccess; the dialogs hand their results to
 * PdfSettingChoiceListener and PasswordConfirmListener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.appcompat.app.AlertDialog;

import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;
import app.doclist.actions.PdfSettingChoiceListener;
import app.doclist.actions.EmptyClickListener;
import app.doclist.actions.PasswordConfirmListener;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

/**
 * PDF 设置 Activity。
 * <p>
 * 提供页面规格选择、密码（设置 / 清除）和打印入口。
 * 用户点击返回键时将结果回传给调用方。
 */
public class PDFSettingActivity extends BaseActivity {

    /** 当前选中的页面选项索引。 */
    public int selectedPage;
    /** 当前设置的 PDF 密码。 */
    public String pdfPassword;
    /** 页面设置行。 */
    public ConstraintLayout pageRow;
    /**
     * Labels from R.array.page_array, indexed by selectedPage.
     */
    public String[] pageOptions;
    /**
     * The most recent page-size dialog, replaced each time the page row is tapped.
     */
    public AlertDialog pageDialog;
    /** 页面选项当前显示文字。 */
    public TextView pageValueView;
    /** 密码设置行。 */
    public ConstraintLayout passwordRow;
    /** 密码行当前显示文字。 */
    public TextView pwdView;
    /** 打印行。 */
    public ConstraintLayout printRow;
    /** 用户点击了打印时置 true，返回时回传给调用方。 */
    public boolean print = false;

    /**
     * 刷新页面选项和密码两行的显示文字。
     * 密码行：已有密码时显示清除密码的文字，否则显示设置密码的文字。
     */
    public final void updateLabels() {
        // An index from the intent outside page_array's range throws here, because onCreate calls
        // this method before any click.
        pageValueView.setText(pageOptions[selectedPage]);
        pwdView.setText(getString(TextUtils.isEmpty(pdfPassword) ? R.string.pdf_pwd : R.string.pdd_clear_pwd));
    }

    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(PDFSettingActivity.this, SkinHelper.getSkinColor(PDFSettingActivity.this, "color_toolbar_top"));
        PDFSettingActivity.this.getWindow().setNavigationBarColor(SkinHelper.getSkinColor(PDFSettingActivity.this, "color_toolbar_top"));
    }

    /** 点击返回时将当前设置回传给调用方，finish。 */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The page index is always sent, while "_print_" is added only when true, so a caller
        // reading it with a default of false gets the same answer. "_pwd_" can be null if none was
        // passed in and none was set, or "" after clearing.
        intent.putExtra("_pageIndexPosition_", selectedPage);
        if (print) {
            intent.putExtra("_print_", true);
        }
        intent.putExtra("_pwd_", pdfPassword);
        // RESULT_OK is returned even when nothing changed, so the caller has to compare the values
        // to detect changes.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.prilaria.cam.scanner.light.R.layout.ap);

        // Defaults to the first option when the caller sends no index.
        selectedPage = getIntent().getIntExtra("_pageIndexPosition_", 0);
        pageOptions = getResources().getStringArray(R.array.page_array);
        pdfPassword = getIntent().getStringExtra("_pwd_");

        pageRow = (ConstraintLayout) findViewById(com.prilaria.cam.scanner.light.R.id.kl);
        passwordRow = (ConstraintLayout) findViewById(com.prilaria.cam.scanner.light.R.id.kn);
        printRow = (ConstraintLayout) findViewById(com.prilaria.cam.scanner.light.R.id.km);
        pageValueView = (TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a95);
        pwdView = (TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a9j);
        updateLabels();
        printRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing leaves the screen at once, sending the current page index and password
                // along with the print flag.
                print = true;
                onBackPressed();
            }
        });
        pageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkFeatureAccess()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(PDFSettingActivity.this, R.style.CustomAlertDialog);
                builder.setTitle(R.string.pdf_page);
                // The list is read again from the same resource as pageOptions, with the current
                // selectedPage preselected.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(PDFSettingActivity.this, R.layout.layout_alert_radio, android.R.id.text1, getResources().getStringArray(R.array.page_array));
                // 单选列表：当前选项默认选中
                builder.setSingleChoiceItems(adapter, selectedPage, new PdfSettingChoiceListener(PDFSettingActivity.this));
                // The cancel label is a hard-coded string rather than a resource, so it is not
                // translated.
                builder.setNegativeButton("取消", new EmptyClickListener(PDFSettingActivity.this));
                pageDialog = builder.create();
                pageDialog.show();
            }
        });
        passwordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkFeatureAccess()) {
                    return;
                }
                // The row acts as a toggle. With no password it asks for one twice; with a
                // password it clears it to "" at once, without confirmation.
                if (TextUtils.isEmpty(pdfPassword)) {
                    DialogInputMore dialogMore = new DialogInputMore(PDFSettingActivity.this);
                    dialogMore.title = getString(R.string.input_title_password);
                    dialogMore.message = getString(R.string.input_content_password);
                    // Both inputs use masked password text. PasswordConfirmListener is given the
                    // dialog so it can read the two entries.
                    dialogMore.addInput(getString(R.string.input_hint_password), "", InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    dialogMore.addInput(getString(R.string.input_hint_re_password), "", InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    dialogMore.listener = new PasswordConfirmListener(PDFSettingActivity.this, dialogMore);
                    dialogMore.show();
                } else {
                    pdfPassword = "";
                    updateLabels();
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
