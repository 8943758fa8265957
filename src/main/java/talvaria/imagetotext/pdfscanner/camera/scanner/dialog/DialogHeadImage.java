/*
 * A full-screen dialog that shows a title, a message and an image, with a close button and a share
 * button. The layout is inflated through SkinHelper from layoutId. A title and message set before
 * onCreate are applied there. The close button only dismisses. The share button, when a listener
 * is set, looks for one package among the installed apps and launches its launcher activity if
 * found, then dismisses.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.dialog;

import app.scanner.util.SkinHelper;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DialogHeadImage extends AlertDialog implements View.OnClickListener {

	public HeadImageListener listener = null;

	/**
	 * Declares no methods. Only whether listener is non-null matters, because that gates the
	 * launch in onClick.
	 */
	public static interface HeadImageListener {

	}

	public Context context = null;
	public String title = null;
	public String message = null;
	public TextView titleView = null;
	public TextView messageView = null;
	public ImageView imageView = null;
	public Button shareButton = null;

	/**
	 * Can be replaced before the first show. The replacement layout must contain the ids looked up
	 * in onCreate.
	 */
	public int layoutId = R.layout.cw;

	public DialogHeadImage(Context context) {
		super(context, com.yalantis.ucrop.R.style.Dialog_Fullscreen);
		this.context = context;
	}

	public void setMessage(String message) {
		// Null or empty input is ignored, so any earlier message stays.
		if (TextUtils.isEmpty(message))
			return;
		// Turns each literal backslash followed by n into a real line break.
		message = message.replace("\\n", "\n");
		this.message = message;
		// Before onCreate the view is still null, and the stored message is applied there instead.
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.e_) {
			dismiss();
		} else if (view.getId() == R.id.gk) {
			if (listener != null) {
				// Open WeChat when it is installed
				PackageManager packageManager = context.getPackageManager();
				boolean weChatInstalled = false;
				// Flag 0 requests basic package info, which is enough to compare package names.
				List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
				if (installedPackages != null) {
					for (int i = 0; i < installedPackages.size(); i++) {
						if (installedPackages.get(i).packageName.equals("com.tencent.mm")) {
							weChatInstalled = true;
							break;
						}
					}
				}
				// When the package is absent nothing is launched, but the dialog still closes
				// below.
				if (weChatInstalled) {
					Intent intent = new Intent();
					// Names the package's launcher activity explicitly, so the intent starts that
					// exact screen.
					ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.addFlags(268435456);
					intent.setComponent(component);
					context.startActivity(intent);
				}
			}
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = SkinHelper.inflateSkinned(context, layoutId, null);

		setContentView(root);

		titleView = (TextView) findViewById(com.yalantis.ucrop.R.id.text_title);
		messageView = (TextView) findViewById(R.id.a5e);
		imageView = (ImageView) findViewById(R.id.px);
		shareButton = (Button) findViewById(R.id.gk);

		if (title != null) {
			titleView.setText(title);
		}
		if (message != null) {
			messageView.setText(message);
		}

		String shareButtonText = null;
		if (TextUtils.isEmpty(shareButtonText) == false) {
			if (shareButton != null) {
				shareButton.setText(shareButtonText);
			}
		}
		String officalAccountImageUrl = null;
		if (TextUtils.isEmpty(officalAccountImageUrl) == false) {
			if (imageView != null) {
				Picasso.get(). //
						load(officalAccountImageUrl). //
						placeholder(com.yalantis.ucrop.R.drawable.gongzhonghao_head). //
						into(imageView, null);
			}
		}

		// Both buttons go to onClick, which tells them apart by id.
		findViewById(R.id.e_).setOnClickListener(this);
		findViewById(R.id.gk).setOnClickListener(this);
	}

}
