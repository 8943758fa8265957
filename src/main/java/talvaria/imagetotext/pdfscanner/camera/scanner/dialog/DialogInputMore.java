/*
 * A full-screen form dialog with a variable number of text fields. Callers queue InputItem entries
 * with addInput or addFocusedInput, then show the dialog. onCreate inflates one row per queued
 * item into a container, in queue order. The cancel button dismisses. The confirm button reads
 * every row's text back in the same order and hands the list to the listener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class DialogInputMore extends AlertDialog implements View.OnClickListener {

	public OnConfirmListener listener = null;

	public static interface OnConfirmListener {
		void onConfirm(List<String> texts);
	}

	public Context context = null;
	public ArrayList<InputItem> items;
	public String title = null;
	public String message = null;

	/**
	 * Holds the starting text, hint and input type for one row. The class is non-static, so each
	 * instance is tied to a dialog.
	 */
	public class InputItem {

		public InputItem(String text, String hint, int inputType) {
			this.text = text;
			this.hint = hint;
			this.inputType = inputType;
		}
		
		public InputItem(String text, String hint, int inputType, boolean focusOnShow) {
			this.text = text;
			this.hint = hint;
			this.inputType = inputType;
			this.focusOnShow = focusOnShow;
		}

		public String text;
		public String hint;
		public int inputType;
		/**
		 * When true, the row takes focus and opens the soft keyboard shortly after onCreate.
		 */
		public boolean focusOnShow = false;
	}

	public DialogInputMore(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		items = new ArrayList<InputItem>();
	}

	/**
	 * The argument order is hint first here, while InputItem takes text first. Items must be added
	 * before the first show, because rows are built only in onCreate.
	 */
	public void addInput(String hint, String text, int type) {
		items.add(new InputItem(text, hint, type));
	}
	
	public void addFocusedInput(String hint, String text, int type, boolean focusOnShow) {
		items.add(new InputItem(text, hint, type, focusOnShow));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == com.prilaria.cam.scanner.light.R.id.e_) {
			dismiss();
		} else if (view.getId() == com.prilaria.cam.scanner.light.R.id.gk) {
			if (listener != null) {
				LinearLayout v = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
				ArrayList<String> inputTexts = new ArrayList<String>();
				// Walks the container's children rather than items, so the list has one entry per
				// row, in display order.
				for (int i = 0; i < v.getChildCount(); i++) {
					View iv = v.getChildAt(i);
					EditText et = (EditText) iv.findViewById(com.prilaria.cam.scanner.light.R.id.rs);
					inputTexts.add(et.getText().toString());
				}
				listener.onConfirm(inputTexts);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = SkinHelper.inflateSkinned(context, com.prilaria.cam.scanner.light.R.layout.bo, null);

		setContentView(root);
		// Touches outside do not close the dialog, so a stray tap cannot discard typed text.
		setCanceledOnTouchOutside(false);

		if (title != null) {
			((TextView) findViewById(R.id.text_title)).setText(title);
		}
		if (message != null) {
			((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5e)).setText(message);
		} else {
			// Without a message, its view is taken out of the layout entirely.
			findViewById(com.prilaria.cam.scanner.light.R.id.a5e).setVisibility(View.GONE);
		}
		
		LinearLayout v = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
		for (InputItem item : items) {
			View root2 = SkinHelper.inflateSkinned(getContext(), com.prilaria.cam.scanner.light.R.layout.et,
					null);
			final EditText input = (EditText) root2.findViewById(com.prilaria.cam.scanner.light.R.id.rs);
			input.setHint(item.hint);
			input.setText(item.text);
			// A value of 0 keeps the input type defined in the row layout.
			if (item.inputType != 0)
				input.setInputType(item.inputType);
			v.addView(root2);
			
			if(item.focusOnShow) {
				// Runs 300 ms later on the main thread, after show has put the window up. It
				// focuses the field with its text selected and then asks for the keyboard.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						input.setFocusable(true);
						input.setFocusableInTouchMode(true);
						input.setSelectAllOnFocus(true);
						input.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) input.getContext().
								getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(input, 0);
					}
				}, 300);
			}
		}

		findViewById(com.prilaria.cam.scanner.light.R.id.e_).setOnClickListener(this);
		findViewById(com.prilaria.cam.scanner.light.R.id.gk).setOnClickListener(this);
	}

	@Override
	public void show() {
		// Giving the AlertDialog an editable view before it is created keeps its window from
		// blocking the soft keyboard that these fields need.
		setView(new EditText(getContext()));
		super.show();
	}
}
