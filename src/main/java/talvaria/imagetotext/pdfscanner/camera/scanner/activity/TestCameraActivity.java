/*
 * Test screen for a camera preview with a horizontal, snapping menu of nine placeholder items.
 * onCreate wires the views, the CameraController and the preview listener objects; startCamera
 * picks a capture size and opens the camera. The size index is kept in "user_settings" under
 * separate keys for the back and front camera. On the first start for a camera it is chosen from
 * the preview geometry; after that it is read back. The resolution dialog writes a new index and
 * restarts the camera. dispatchTouchEvent turns horizontal swipes outside the menu into menu
 * selection.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.recyclerview.widget.LinearSnapHelper;

import app.doclist.actions.CameraStateListener;
import app.doclist.actions.PageIndexListener;
import app.doclist.actions.PreviewSizeListener;
import app.doclist.actions.PreviewSurfaceListener;
import app.doclist.actions.TestCameraDelayTask;
import app.guide.adapter.ItemSpacingDecoration;
import app.guide.adapter.TextListAdapter;
import app.helper.AppUtils;
import app.scanner.util.AppUtils2;
import app.scanner.util.CameraController;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.cameraUtils.CenterLayoutManager;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHD;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AutoFitTextureView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImagePointView;

import com.obmeren.channel.activity.LibBaseActivity;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class TestCameraActivity extends LibBaseActivity implements View.OnClickListener {
	/**
	 * Static and filled once by the static initializer, so every instance shares the same nine
	 * labels.
	 */
	public static final List<String> menuItems = new ArrayList<>();
	public RelativeLayout menuLayout;
	public RecyclerView menuList;
	public CenterLayoutManager menuLayoutManager;
	public TextListAdapter menuAdapter;
	public AutoFitTextureView textureView;
	public ScannerImagePointView pointView;
	public boolean frontCamera = false;
	public LinearSnapHelper snapHelper;
	public List<Size> previewSizes = null;
	public int selectedSizeIndex = 0;
	public int maxHeight = 0;
	/**
	 * Index of the highlighted menu item, changed only by swipes and clamped to
	 * 0..menuItems.size()-1.
	 */
	public int menuIndex = 2;
	public CameraController cameraHelper;
	public float touchStartX;
	public float touchStartY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.prilaria.cam.scanner.light.R.layout.f);
		menuLayout = findViewById(com.prilaria.cam.scanner.light.R.id.a1_);
		menuList = findViewById(com.prilaria.cam.scanner.light.R.id.a1r);
		textureView = findViewById(com.prilaria.cam.scanner.light.R.id.jl);
		pointView = findViewById(com.prilaria.cam.scanner.light.R.id.zy);
		pointView.setCanEdit(false);
		snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(menuList);
		menuList.addItemDecoration(new ItemSpacingDecoration());
		menuLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
		menuList.setLayoutManager(menuLayoutManager);
		menuAdapter = new TextListAdapter(getResources().getColor(com.prilaria.cam.scanner.light.R.color.g1), menuItems);
		// TestCameraDelayTask is posted to run 500 ms later on the menu list's thread, after
		// setAdapter below has been called.
		menuList.postDelayed(new TestCameraDelayTask(this), 500L);
		menuList.setAdapter(menuAdapter);
		menuAdapter.listener = new PageIndexListener(this);
		findViewById(com.prilaria.cam.scanner.light.R.id.e7).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The shutter view does nothing while the controller is null.
				if (cameraHelper != null) cameraHelper.takePicture();
			}
		});
		// sizeProvider is assigned right after construction, before the surface listener can call
		// startCamera.
		cameraHelper = new CameraController(this, false);
		cameraHelper.sizeProvider = new CameraStateListener(this);
		textureView.setSurfaceTextureListener(new PreviewSurfaceListener(this));
		textureView.setOnLayoutChangeListener(new PreviewSizeListener(this));
		findViewById(com.prilaria.cam.scanner.light.R.id.fw).setOnClickListener(this);
	}
	public int viewWidth;
	public int contentHeight;
	public int spacing;
	public final void startCamera() {
		// Without a ready SurfaceTexture there is nothing to preview into, so the call is dropped;
		// the surface listener presumably calls again when the texture becomes available.
		if (textureView.getSurfaceTexture() == null) return;
		// The camera is closed before it is opened again, so a camera switch or resolution change
		// does not leave the previous session open.
		cameraHelper.closeCamera();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
		} else {
			// Layout measurements are taken once and cached; viewWidth stays 0 until views are
			// laid out, so a later call measures again.
			if (viewWidth == 0) {
				viewWidth = findViewById(R.id.top_layout).getWidth();
				int menuTop = menuList.getTop();
				int topLayoutBottom = findViewById(R.id.top_layout).getBottom();
				spacing = menuList.getTop() - findViewById(R.id.top_layout).getBottom();
				int bottomLayoutTop = findViewById(com.prilaria.cam.scanner.light.R.id.va).getHeight();
				// contentHeight is the menu's height plus the full height of the va view.
				contentHeight =  menuList.getHeight() + bottomLayoutTop;
			}
			// 尝试获取屏幕可用高度作为预览的最大高度
			if (maxHeight == 0) {
				// Screen height is stored in the static AppUtils.screenHeight, and the preview is
				// capped at the height left after the top layout, the menu and the va view.
				AppUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
				maxHeight = AppUtils.screenHeight - findViewById(R.id.top_layout).getHeight() - menuList.getHeight() - findViewById(com.prilaria.cam.scanner.light.R.id.va).getHeight();
				textureView.setmaxHeight(maxHeight);
				cameraHelper.minHeight = maxHeight;
			}
			cameraHelper.setUseFrontCamera(frontCamera);
			previewSizes = cameraHelper.getPictureSizes();
			String configKey = "isfirst_initcam";
			String sizeKey = "camera_hd";
			// The front camera keeps its own first-run flag and size index, so each camera
			// remembers its own resolution.
			if (this.frontCamera) {
				configKey = "isfirst_initcam_front";
				sizeKey = "camera_hd_front";
			}
			if (getSharedPreferences("user_settings", 0).getInt(configKey, 0) == 0) {//检查是否是第一次初始化相机
				int targetHeight = viewWidth;
				int targetWidth = spacing;
				// The target ratio is viewWidth divided by spacing, and only the first four sizes
				// at most are searched; for example, with 10 sizes the sublist is indices 0 to 3.
				selectedSizeIndex = AppUtils2.findClosestSizeIndex((float) targetHeight * 1.0f / targetWidth * 1.0f,
						previewSizes.subList(0, previewSizes.size() <= 4 ? previewSizes.size() : 4));
				AppUtils.putPrefInt(this, sizeKey, selectedSizeIndex);
				AppUtils.putPrefInt(this, configKey, 1);
			} else {
				// Later starts reuse the stored index, which the resolution dialog can set to any
				// position in the full list.
				selectedSizeIndex = getSharedPreferences("user_settings", 0).getInt(sizeKey, 0);
			}
			Size previewSize = previewSizes.get(selectedSizeIndex);
			Math.min(previewSize.getWidth(), previewSize.getHeight());
			// initCamera receives the measured layout values and the chosen size before openCamera
			// is called with the same facing.
			cameraHelper.initCamera(textureView, menuLayout, viewWidth, spacing, contentHeight, previewSize);
			cameraHelper.openCamera(frontCamera);
		}
	}
	public void hdClick(View view) {
		showResolutionDialog();
	}
	public final void selectMenuItem(int i) {// 选中特定的菜单项
		AppUtils.showToastIfNotEmpty(this, menuItems.get(i));
		menuAdapter.selectedPosition = i;
		menuAdapter.notifyDataSetChanged();
		menuList.smoothScrollToPosition(i);
	}
	public void onClick(View view) {
		if (view.getId() == com.prilaria.cam.scanner.light.R.id.fw) {
			showResolutionDialog();
		}
	}
	public void takeCameraClick(View view) {
		// Without storage permission it asks for it (request code 1) and returns, so the user must
		// tap again after granting.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			return;
		}
		if (cameraHelper == null) cameraHelper = new CameraController(this);
		cameraHelper.takePicture();
	}
	public void cameraSwitchClick(View view) {
		// 切换前后摄像头
		frontCamera = !frontCamera;
		// Reopens the camera with the other facing, which uses that camera's own stored size
		// index.
		startCamera();
	}
	public final void showResolutionDialog() {
		// previewSizes is null until startCamera has got past the permission check, so the dialog
		// cannot open before then.
		if (previewSizes == null || previewSizes.size() == 0) return;
		String[] sizeArray = new String[previewSizes.size()];
		for (int i = 0; i < previewSizes.size(); ++i) {
			Size size = previewSizes.get(i);
			int totalPixels = size.getWidth() * size.getHeight();
			// Integer division counts units of 10,000 pixels, the unit of the 万 label. Example:
			// 1920x1080 = 2,073,600 pixels gives 207.
			int megapixelCount = Math.round(totalPixels / 10000);
			// 三位数时按十位四舍五入到整百
			if (megapixelCount > 100 && megapixelCount < 1000) {
				String pixelString = megapixelCount + "";
				// Splitting on "" gives one string per digit; the second digit decides the
				// rounding. Example: 192 gives 1 and 9, so the result is 200; 207 gives 2 and 0,
				// so it stays 200. Values of 100 or less, or 1000 and up, are left as computed.
				String[] digits = pixelString.split("");
				int leadingDigit = Integer.parseInt(digits[0]);
				int trailingDigit = Integer.parseInt(digits[1]);
				if (trailingDigit >= 5) {
					leadingDigit += 1;
				}
				megapixelCount = Integer.parseInt(leadingDigit + "00");
			}
			sizeArray[i] = megapixelCount + "万 (" + size.getWidth() + "X" + size.getHeight() + ")";
		}
		// The dialog is centred on the fw button's centre; getWidth()/2 is integer division before
		// the float addition.
		int dialogCenterX = Math.round(findViewById(com.prilaria.cam.scanner.light.R.id.fw).getX() + findViewById(com.prilaria.cam.scanner.light.R.id.fw).getWidth() / 2);
		int dialogCenterY = Math.round(findViewById(com.prilaria.cam.scanner.light.R.id.fw).getY() + findViewById(com.prilaria.cam.scanner.light.R.id.fw).getHeight() / 2);
		// The preselected row is the stored index for the active camera, or 0 if none has been
		// saved.
		int storedSizeIndex = getSharedPreferences("user_settings", 0).getInt("camera_hd", 0);
		if (frontCamera) {
			storedSizeIndex = getSharedPreferences("user_settings", 0).getInt("camera_hd_front", 0);
		}
		DialogHD hdDialog = new DialogHD(this, sizeArray, storedSizeIndex, dialogCenterX ,dialogCenterY);
		hdDialog.setOrientation(0);
		hdDialog.listener = new DialogHD.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				// A negative position is ignored and nothing changes.
				if (position < 0) return;
				if (frontCamera) {
					AppUtils.putPrefInt(TestCameraActivity.this, "camera_hd_front", position);
				} else {
					AppUtils.putPrefInt(TestCameraActivity.this, "camera_hd", position);//设置前后摄像头分辨率
				}
				Size selectedSize = previewSizes.get(position);
				Math.min(selectedSize.getWidth(), selectedSize.getHeight());
				selectedSizeIndex = position;
				// Restarting reads the index back from preferences, because the first-run flag is
				// already set once previewSizes exists, so the value just stored is applied.
				startCamera();
			}
		};
		hdDialog.show();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Menu bounds are read on every event, so they follow any layout change.
		float menuTop = menuList.getTop();
		float menuBottom = menuList.getBottom();
		float menuLeft = menuList.getLeft();
		float menuRight = menuList.getRight();
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = motionEvent.getX();
				touchStartY = motionEvent.getY();
				// Touches that start inside the menu go to normal dispatch, so the list can scroll
				// and snap itself.
				if (touchStartX > menuLeft && touchStartX < menuRight && touchStartY > menuTop && touchStartY < menuBottom) {
					return super.dispatchTouchEvent(motionEvent);
				}
				// Outside the menu, DOWN and MOVE only record or pass through and reach normal
				// dispatch at the end of the method.
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = motionEvent.getX();
				float moveY = motionEvent.getY();
				if (moveX > menuLeft && moveX < menuRight && moveY > menuTop && moveY < menuBottom) {
					return super.dispatchTouchEvent(motionEvent);
				}
				break;
			case MotionEvent.ACTION_UP:
				float touchEndX = motionEvent.getX();
				float touchEndY = motionEvent.getY();
				if (touchEndX > menuLeft && touchEndX < menuRight && touchEndY > menuTop && touchEndY < menuBottom) {
					return super.dispatchTouchEvent(motionEvent);
				}
				// A move of more than 40 px to the right selects the previous item; the else-if
				// then catches a move of more than 40 px to the left. Example: start 100, end 150
				// gives +50 and moves back one; end 50 gives -50 and moves forward.
				if ((touchEndX - touchStartX) > 40) {
					// 向右滑动，选中前一个
					--menuIndex;
					if (menuIndex < 0) {
						menuIndex = 0;
					}
					selectMenuItem(menuIndex);
					return true;
				} else if (Math.abs(touchEndX - touchStartX) > 40) {
					// 向左滑动，选中后一个
					++menuIndex;
					// Clamped at the last item, so swiping past the end keeps index 8.
					if (menuIndex > menuItems.size() - 1) {
						menuIndex = menuItems.size() - 1;
					}
					selectMenuItem(menuIndex);
					return true;
				}
		}
		// Shorter moves, other actions and touches inside the menu all get default dispatch.
		return super.dispatchTouchEvent(motionEvent);
	}
	public final void noOp() {
	}
	static {
		// Labels are "菜单1" to "菜单9", so the starting menuIndex of 2 is the third item.
		for (int i = 0; i < 9; ++i) {
			menuItems.add("菜单" + (i + 1));
		}
	}
}
