/*
 * Shows a full-screen confirmation dialog whose title, message and OK label can be set before or
 * after it is shown. Each setter stores the text and, once onCreate has found the views, also
 * pushes it to the view. A DialogCheckListener, if set, hears which of the two main buttons was
 * pressed, and every handled click dismisses the dialog. The three-argument constructor swaps in
 * another layout and can turn on reward mode, which ties the cancel button's visibility to
 * PubApi.rewardAdOpen.
 */
package com.obmeren.publicklib.dialog;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmeren.publicklib.R;
import com.obmeren.publicklib.model.PubApi;

public class DialogCheck extends AlertDialog implements View.OnClickListener {

    public DialogCheckListener listener = null;
    public String title = null;
    public String message = null;
    public String okText = null;
    public TextView titleView;
    public TextView messageView;
    public Context context;
    public Button okButton;
    /**
     * onCreate calls setOnClickListener directly on the views with ids btn_cans and btn_ok, so any
     * layout passed in instead of this one needs both ids.
     */
    public int layoutId = R.layout.alert_check;
    public boolean isRewardMode = false;

    public View cancelButton;

    public DialogCheck(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
    }

    /**
     * Before the first show the view is still null, so only the field is kept and onCreate applies
     * it later.
     */
    public void setMessageText(String txt) {
        message = txt;
        if (messageView != null) {
            messageView.setText(txt);
        }
    }

    public void setOkButtonText(String ok) {
        okText = ok;
        if (okButton != null) {
            okButton.setText(ok);
        }
    }

    public void setTitleText(String txt) {
        title = txt;
        if (titleView != null) {
            titleView.setText(txt);
        }

    }

    @Override
    public void onClick(View view) {
        // btn_cans and btn_ok report to the listener before dismissing, while btn_cancle, which is
        // looked up only if the layout has it, closes with no callback.
        if (view.getId() == R.id.btn_cans) {
            if (listener != null) {
                listener.onCancle();
            }
            dismiss();
        } else if (view.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.onDone();
            }
            dismiss();
        } else if (view.getId() == R.id.btn_cancle) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinHelper.inflateSkinned(context, layoutId, null));
        titleView = findViewById(R.id.text_title);
        messageView = findViewById(R.id.text_content);
        okButton = findViewById(R.id.btn_ok);

        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        // Unlike title and message, an empty OK label is ignored, so the layout's own button text
        // stays.
        if (!TextUtils.isEmpty(okText) && okButton != null) {
            okButton.setText(okText);
        }
        findViewById(R.id.btn_cans).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        cancelButton = findViewById(R.id.btn_cans);

        if (findViewById(R.id.btn_cancle) != null) {
            findViewById(R.id.btn_cancle).setOnClickListener(this);
        }

        // in reward mode the cancel button only shows while reward ads are open
        if (cancelButton != null) {
            // Outside reward mode the visibility given in the layout is left as it is.
            if (isRewardMode) {
                if (!PubApi.rewardAdOpen) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Callbacks fired from onClick just before the dialog dismisses itself.
     */
    public interface DialogCheckListener {
        void onCancle();

        void onDone();
    }

    public DialogCheck(Context context, int layoutId, boolean isRewardMode) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.isRewardMode = isRewardMode;
        this.layoutId = layoutId;
    }

}
