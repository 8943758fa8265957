/*
 * Builds the home screen from two RecyclerViews: a card row and a function grid, each fed by
 * static HomeV3Bean data and using its own click listener. openCamera is the entry point for
 * starting a capture. It either asks for camera and storage permission and keeps the request in
 * pendingType and pendingCollage, or it writes a "camera_format" JSON into the shared params map
 * and launches CameraActivity. The static instance is set on each creation so other classes can
 * reach the current screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;
import app.doclist.actions.HomeItemClickListener;
import app.doclist.actions.HomeV3ClickListener;
import app.image.adapter.HomeV3Adapter;
import app.image.adapter.HomeV3CardAdapter;
import app.statusbar.StatusBarUtil;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.HomeV3Bean;

import com.prilaria.cam.scanner.light.R;
import com.me.maccount.VipActivity;
import com.obmeren.publicklib.model.PubBaseMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeV3Activity extends BaseActivity {


    public RecyclerView funcRecycler;
    public RecyclerView topRecycler;
    public HomeV3Adapter funcAdapter;
    public HomeV3CardAdapter cardAdapter;
    public ImageView profileButton, vipIcon;

    public static HomeV3Activity instance;

    /**
     * Both stay -1 until openCamera defers a request for lack of permission. They then hold the
     * requested type and collage count.
     */
    public int pendingType = -1;
    public int pendingCollage = -1;

    public void openCamera(int type, int collage) {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permissions missing: ask for them and remember the requested format
            AppUtils.requestCameraStoragePermissionWithCode(PubBaseMainActivity.activity, 2);
            pendingType = type;
            pendingCollage = collage;
        } else {
            try {
                // For example, openCamera(2, 4) stores {"id":0,"type":2,"more":1,"pintu":4}, while
                // openCamera(2, 0) leaves out "pintu".
                JSONObject format = new JSONObject();
                format.put("id", 0);
                format.put("type", type);
                format.put("more", 1);
                if (collage > 0) {
                    format.put("pintu", collage);
                }
                // The format is stored before startActivity, so it is already in the shared params
                // when CameraActivity starts.
                MainActivity.getParams(this).put("camera_format", format);
                startActivity(new Intent(this, CameraActivity.class));
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built, and replaced by each newer instance.
        instance = this;
        StatusBarUtil.setTranslucentStatus(getWindow(), true);
        setContentView(R.layout.s);
        topRecycler = findViewById(R.id.a0x);
        funcRecycler = findViewById(R.id.a0r);
        profileButton = findViewById(R.id.t_);
        vipIcon = findViewById(R.id.tx);
        cardAdapter = new HomeV3CardAdapter(HomeV3Bean.getTopData());
        topRecycler.setAdapter(cardAdapter);
        funcAdapter = new HomeV3Adapter(HomeV3Bean.getFuncData());
        funcRecycler.setAdapter(funcAdapter);
        funcAdapter.setOnItemClickListener(new HomeV3ClickListener(this));
        cardAdapter.setOnItemClickListener(new HomeItemClickListener(this));
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, VipActivity.class));
            }
        });
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyActivity.class);
                intent.putExtra("showBack", true);
                startActivity(intent);
            }
        });
        // The key and secret come from string resources and are passed unchanged.
        mobPreVerify(getString(R.string.mob_app_key), getString(R.string.mob_app_secret));
    }
}
