/*
 * A full-screen dialog that lists radio-style options in a scroll view placed beside an anchor
 * point, and reports which one is picked. The constructor takes the options, the starting
 * selection and the anchor. listener, optionIcons, title and orientation may be set before
 * showing. onCreate builds one row per option. show sizes the window and, once layout is done,
 * positions the list and caps its height. Tapping a row records its index, redraws the radio marks
 * and closes. Every close, including a touch outside the list, also reports -1 through dismiss.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmeren.publicklib.model.PubDevice;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class DialogHD extends AlertDialog implements View.OnClickListener {

	public String[] options = null;
	public List<View> optionViews = null;
	/**
	 * When non-null, this must hold an icon for every entry in options, indexed the same way.
	 */
	public int[] optionIcons = null;
	public int selectedIndex;
	public OnSelectListener listener = null;
	/**
	 * Rotation in degrees applied to the list. Any non-zero value also switches the height cap
	 * from screen height to screen width.
	 */
	public int orientation = 0;

	public interface OnSelectListener {
		void onSelect(int index);
	}

	public DialogHD(Context context, String[] options, int selectedIndex, int x, int y) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		this.options = options;
		this.selectedIndex = selectedIndex;
		this.anchorX=x;
		this.anchorY=y;
	}

	public int anchorX;
	public int anchorY;
	public Context context = null;
	public String title = null;
	public TextView titleView = null;

	public void setOrientation(int o) {
		// Once the rows exist, calling show again reapplies the rotation and reruns the placement.
		this.orientation = o;
		if (optionViews != null)
			show();
	}

	@Override
	public void dismiss() {
		// Every close reports -1. After a row tap the listener therefore receives the chosen index
		// and then -1.
		if (listener != null)
			listener.onSelect(-1);
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		// Each row's id was set to its index in onCreate, so this id is the option index.
		selectedIndex = view.getId();
		for (View v : optionViews) {
			((ImageView) v.findViewById(com.prilaria.cam.scanner.light.R.id.s2)).setImageResource(
					v.getId() == selectedIndex ? R.drawable.ic_camera_radio_on
							: R.drawable.ic_camera_radio);
		}
		if (listener != null)
			listener.onSelect(selectedIndex);
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.prilaria.cam.scanner.light.R.layout.bl);
		setCanceledOnTouchOutside(true);

		titleView = (TextView) findViewById(cn.smssdk.gui.R.id.tv_title);
		if (title != null)
			titleView.setText(title);

		optionViews = new ArrayList<View>();
		LinearLayout v = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.s4);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// options must be non-null here. An empty array produces an empty list.
		for (int i = 0; i < options.length; i++) {
			View view = View.inflate(context, com.prilaria.cam.scanner.light.R.layout.em, null);
			view.setLayoutParams(param);
			// The id doubles as the option index that onClick reads back.
			view.setId(i);
			view.setOnClickListener(this);
			((TextView) view.findViewById(com.prilaria.cam.scanner.light.R.id.sc))
					.setText(options[i]);
			((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.s2))
					.setImageResource(i == selectedIndex ? R.drawable.ic_camera_radio_on
							: R.drawable.ic_camera_radio);
			view.findViewById(com.prilaria.cam.scanner.light.R.id.s3).setVisibility(
					optionIcons == null ? View.GONE : View.VISIBLE);
			if (optionIcons != null)
				((ImageView) view.findViewById(com.prilaria.cam.scanner.light.R.id.s3))
						.setImageResource(optionIcons[i]);
			optionViews.add(view);
			v.addView(view);
		}

		FrameLayout parent = (FrameLayout) findViewById(R.id.parent);
		// The full-screen parent catches touches that miss the list and closes the dialog.
		parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	@Override
	public void show() {
		super.show();
		PubDevice.width(context);
		PubDevice.height(context);
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window fills the screen, so the anchor's screen coordinates map directly onto the
		// list's margins in the parent.
		lp.width = PubDevice.width(context);
		lp.height = PubDevice.height(context);
		getWindow().setAttributes(lp);

		final ScrollView sv = (ScrollView) findViewById(com.prilaria.cam.scanner.light.R.id.s_);
		sv.setRotation(orientation);

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) sv
				.getLayoutParams();
		param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		sv.setLayoutParams(param);
		// The list is reset to wrap-content and hidden so the runnable can measure its natural
		// size without it flashing at the old spot.
		sv.setVisibility(View.INVISIBLE);

		// Once measured, place the list next to the anchor and keep it on screen
		sv.post(new Runnable() {

			@Override
			public void run() {
				int x;
				// The list's top edge sits 20 dp below the anchor.
				int top = anchorY
						+ PubDevice.dip2px(context, 20);
				int screenW, screenH;
				screenW = PubDevice.width(context);
				screenH = PubDevice.height(context);
				int maxH = (int) (screenH * 0.7F);
				// When rotated, the cap follows screen width instead. For example, a 1080 px wide
				// screen gives 864 px rather than 70% of the height.
				if (orientation != 0)
					maxH = (int) (screenW * 0.8F);

				x = anchorX
						- PubDevice.dip2px(context, 20);
				// Example with 20 dp = 60 px: anchorX 1000, list width 400 and screenW 1080 give x
				// = 940, which overflows. So x becomes 1000 - 400 + 60 = 660, and the right edge
				// ends 60 px past the anchor.
				if (x + sv.getWidth() > screenW) {
					x = anchorX - sv.getWidth()
							+ PubDevice.dip2px(context, 20);
				}
				int w = sv.getWidth();
				int h = sv.getHeight();

				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) sv
						.getLayoutParams();
				param.leftMargin = x;
				param.topMargin = top;
				// Taller content is clipped to maxH and scrolls inside the ScrollView.
				if (h > maxH) {
					param.height = maxH;
				}
				sv.setVisibility(View.VISIBLE);
				sv.setLayoutParams(param);

				// Every row takes the measured list width, so all rows are as wide as the list.
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
						sv.getWidth(),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				for (View v : optionViews) {
					v.setLayoutParams(param2);
				}
			}

		});
	}
}
