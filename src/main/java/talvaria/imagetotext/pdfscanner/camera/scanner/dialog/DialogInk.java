/*
 * A full-screen dialog for composing ink text. The user types text, picks a color from a row of
 * swatches, and sets size and opacity with two sliders. onCreate wires the views and starts the
 * sliders at defaultSize and defaultOpacity. onClick handles cancel, swatch selection and confirm.
 * Confirm turns slider progress into a pixel size scaled to the screen width and an opacity
 * between 0 and 1, then passes these, the text and the chosen color to the listener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;

public class DialogInk extends AlertDialog implements View.OnClickListener {

	public OnInkConfirmListener listener = null;

	public static interface OnInkConfirmListener {
		void onConfirm(String text, int color, float size, float opacity);
	}

	/**
	 * These are swatch containers. Each is a LinearLayout whose first child has a ColorDrawable
	 * background holding the swatch color.
	 */
	public int[] colorIds = new int[] { R.id.qz, R.id.r0,
			R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5, R.id.r6,
			R.id.r7, R.id.r8 };
	/**
	 * Opaque black until a swatch is tapped.
	 */
	public int inkColor = 0xFF000000;
	public SeekBar sizeSeekBar;
	public SeekBar opacitySeekBar;
	public TextView sizeValueView;
	public TextView opacityValueView;
	public int defaultSize = 10;
	/**
	 * Slider progress in percent, so 8 becomes an opacity of 0.08 on confirm.
	 */
	public int defaultOpacity = 8;
	public EditText inputView;
	public String hint = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = SkinHelper.inflateSkinned(getContext(), R.layout.bm, null);
		setContentView(v);

		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// One listener serves both sliders and tells them apart by identity.
				if (seekBar == sizeSeekBar) {
					sizeValueView.setText("" + progress);
				} else {
					opacityValueView.setText(progress + "%");
				}
			}
		};
		sizeValueView = (TextView) findViewById(R.id.a5v);
		opacityValueView = (TextView) findViewById(R.id.a5a);
		sizeSeekBar = (SeekBar) findViewById(R.id.a2o);
		opacitySeekBar = (SeekBar) findViewById(R.id.a2n);
		sizeSeekBar.setOnSeekBarChangeListener(listener);
		opacitySeekBar.setOnSeekBarChangeListener(listener);

		sizeSeekBar.setMin(0);
		sizeSeekBar.setMax(100);
		opacitySeekBar.setMin(0);
		opacitySeekBar.setMax(100);
		// Setting progress after the listener is attached lets the value labels show the starting
		// numbers.
		sizeSeekBar.setProgress(defaultSize);
		opacitySeekBar.setProgress(defaultOpacity);

		inputView = (EditText) findViewById(R.id.rs);
		if (hint != null)
			inputView.setHint(hint);
		// The preset text replaces whatever the field held, so the hint shows only after the user
		// clears it.
		inputView.setText(com.yalantis.ucrop.R.string.ink_default);

		findViewById(R.id.ei).setOnClickListener(this);
		findViewById(R.id.eh).setOnClickListener(this);

		for(int c : colorIds)
			findViewById(c).setOnClickListener(this);
	}
	
	/**
	 * When true, the input is emptied after confirm, so a later show of the same dialog starts
	 * blank.
	 */
	public boolean clearAfterSend;

	@Override
	public void show() {
		// Giving the AlertDialog an editable view before it is created keeps its window from
		// blocking the soft keyboard. setContentView in onCreate replaces the view itself.
		setView(new EditText(getContext()));
		super.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ei) {
			dismiss();
		} else if (v.getId() == R.id.eh) {
			String text = inputView.getText().toString();
			int screenW = PubDevice.width(getContext());

			// The size slider spans 5% to 30% of the screen width
			float minSize = 0.05F * screenW;
			float maxSize = screenW * (0.2F + 0.1F);
			float sizePercentage = sizeSeekBar.getProgress() / 100.0F;
			float opacity = opacitySeekBar.getProgress() / 100.0F;
			// Example on a 1080 px wide screen: min is 54 and max is 324. Progress 10 gives 0.1 *
			// 270 + 54 = 81 px.
			float size = (maxSize - minSize) * sizePercentage + minSize;

			// Opacity stays equal to progress / 100, so 8 becomes 0.08.
			opacity = (1.0F + 0.0F) * opacity + 0.0F;
			if (listener != null)
				listener.onConfirm(text, inkColor, size, opacity);
			if (clearAfterSend) {
				inputView.setText("");
			}
			dismiss();
		} else {
			int id = (Integer) v.getId();

			int i = id;
			// Only the tapped swatch gets the skin's highlight color and supplies inkColor. Every
			// other swatch resets to light gray.
			for (int c : colorIds) {
				if (c == i) {
					int color = ((ColorDrawable) ((LinearLayout) findViewById(c))
							.getChildAt(0).getBackground()).getColor();
					inkColor = color;
					findViewById(c).setBackgroundColor(
							SkinHelper.getSkinColor(getContext(),
									"color_main_function"));
				} else {
					findViewById(c).setBackgroundColor(0xFFEEEEEE);
				}
			}
		}
	}

	public DialogInk(Context context) {
		super(context, com.yalantis.ucrop.R.style.Dialog_Fullscreen);
	}
}
