/*
 * Shows the images of a document list stacked vertically as one long image, with rename and
 * merge-save actions. onCreate reads the list path from MainActivity's shared params and titles
 * the page with a new date-based name when the list is the camera temp directory, or with the list
 * path's file name otherwise. It then clears the container and posts ImageLayoutTask to fill it.
 * Rename opens a DialogInputMore handled by RenameLongListener; the merge button shows loading and
 * starts LongImageMergeThread, which reports to ImageLongHandler.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ImageLayoutTask;
import app.doclist.actions.ImageLongHandler;
import app.doclist.actions.LongImageMergeThread;
import app.doclist.actions.RenameLongListener;
import app.scanner.util.FileUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;

import org.json.JSONObject;

public class ImageLongActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Vertical holder for the image rows that ImageLayoutTask adds.
     */
    public LinearLayout container;
    public String cameraFileDir = null;
    public String openListPath;
    public JSONObject jsonInfo;

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_back){
            onBackPressed();
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.gt) {
            String download = openListPath;
            final File file = new File(download);
            final DialogInputMore inputMore = new DialogInputMore(this);
            inputMore.title = getString(R.string.text_rename);
            // The hint depends on whether the path is a directory; the field starts with the
            // current title.
            inputMore.addInput(getString(file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name, true), ((TextView) findViewById(R.id.text_title)).getText().toString(), 0);
            inputMore.listener = new RenameLongListener(this,download,file,inputMore);
            inputMore.show();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.f1) {
            ImageLongHandler handler = new ImageLongHandler(this);
            showLoading();
            new LongImageMergeThread(this, handler).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.a1);
        cameraFileDir = FileUtils.getTempImagePath("camera_file");
        container = (LinearLayout) findViewById(com.prilaria.cam.scanner.light.R.id.a2h);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gt).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.f1).setOnClickListener(this);

        openListPath = (String) MainActivity.getParams(this).get("open_list_path");

        String filename = FileUtils.createDateFileName();
        // Camera temp images have no saved name yet, so they get a fresh date-based name.
        if (!openListPath.equals(cameraFileDir)) {
            filename = FileUtils.getFileName(openListPath);
        }
        ((TextView) findViewById(R.id.text_title)).setText(filename);

        container.removeAllViews();

        // Posted to the container's queue so filling happens after onCreate returns and the view
        // is attached.
        container.post(new ImageLayoutTask(this));
    }

}
