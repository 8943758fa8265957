/*
 * Shows a full-screen AlertDialog built from a skinned layout (dialog_vip_tip unless another
 * resource id is passed). The title, content and confirm text can be set before or after the
 * dialog is created. Setters store the value and update the view if it is already bound, and
 * onCreate applies the stored values. btn_ok calls the listener's onDone, btn_ok2 calls onCancle,
 * and btn_cancle only dismisses; all three close the dialog.
 */
package com.obmeren.publicklib.model;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obmeren.publicklib.R$id;
import com.obmeren.publicklib.R$layout;
import com.obmeren.publicklib.R$style;

public class VipDialog extends AlertDialog implements View.OnClickListener {

    public int layoutRes = R$layout.dialog_vip_tip;
    public Context mContext;
    public TextView textTitle, textContent, textSure, textCancel;

    public DialogCheckDoneListner listner = null;
    public String title = null, content = null, sure = null;

    /**
     * The listener runs before dismiss, so it sees the dialog still showing.
     */
    private void onDone() {
        if (listner != null)
            listner.onDone();
        dismiss();
    }

    private void onCancle() {
        if (listner != null)
            listner.onCancle();
        dismiss();
    }

    public interface DialogCheckDoneListner {
        /**
         * 完成处理
         */
        public void onDone();

        /**
         * 取消处理
         */
        public void onCancle();
    }

    public VipDialog(Context context) {
        super(context, R$style.Dialog_Fullscreen);
        this.mContext = context;
    }

    public VipDialog(Context context, int resId) {
        super(context, R$style.Dialog_Fullscreen);
        this.mContext = context;
        this.layoutRes = resId;
    }

    public VipDialog(Context context, int resId, boolean fullscreen) {
        super(context, R$style.Dialog_Fullscreen);
        this.mContext = context;
        this.layoutRes = resId;
    }


    public void setDoneListner(DialogCheckDoneListner l) {
        this.listner = l;
    }

    public void setTitle(String title) {
        this.title = title;
        if (textTitle != null)
            textTitle.setText(title);
    }

    public void setContent(String content) {
        this.content = content;
        if (textContent != null)
            textContent.setText(content);
    }

    public void setSureTxt(String sure) {
        this.sure = sure;
        if (textSure != null)
            textSure.setText(sure);
    }

    /**
     * Acts only once onCreate has bound textCancel. The value is not stored, so a call made before
     * the dialog is shown has no effect.
     */
    public void showCancel(boolean show) {
        if(textCancel!=null)
            textCancel.setVisibility(show?View.VISIBLE:View.GONE);
    }

    public void setCancelText(String content) {
        if(textCancel!=null)
            textCancel.setText(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this inflation, which is why the setters null-check their fields.
        setContentView(SkinHelper.inflateSkinned(getContext(), this.layoutRes, null));

        textTitle = (TextView) findViewById(R$id.textview_title);
        textContent = (TextView) findViewById(R$id.textview_msg);
        textSure = (TextView) findViewById(R$id.btn_ok);
        textCancel = (TextView) findViewById(R$id.btn_ok2);

        // title and content are applied when non-null, but sure is applied only when non-empty. An
        // empty confirm text therefore keeps the layout's default label.
        if (title != null)
            textTitle.setText(title);
        if (content != null)
            textContent.setText(content);
        if (!TextUtils.isEmpty(sure)&& textSure != null)
            textSure.setText(sure);

        // The layout must contain btn_cancle and btn_ok, because their listeners are attached
        // without a null check. btn_ok2 is optional.
        findViewById(R$id.btn_cancle).setOnClickListener(this);
        findViewById(R$id.btn_ok).setOnClickListener(this);
        if(textCancel!=null)
            textCancel.setOnClickListener(this);
        if (findViewById(R$id.btn_cancle) != null) {
            findViewById(R$id.btn_cancle).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // btn_cancle closes without notifying the listener. Only btn_ok2 reports a cancel through
        // onCancle.
        if (v.getId() == R$id.btn_ok) {
            onDone();
        } else if (v.getId() == R$id.btn_cancle) {
            dismiss();
        }else if (v.getId() == R$id.btn_ok2) {
            onCancle();
        }
    }
}
