/*
 * Robolectric tests of the ID photo flow. They cover the tools tab tiles, the size list filled
 * from the server's settings, and the detail screen's camera and crop round trip. They also cover
 * the colour choice and the save screen, which shows either a pay panel or a save panel. Screens
 * do not launch one another here. Each test takes the intent a screen recorded, builds the next
 * activity from it, and hands results back through the result registry or onActivityResult, as the
 * detail screen expects for each. portrait() supplies the picture, and the pixel checks after
 * saving depend on its light wall and dark figure.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.config.CameraController;
import app.idphoto.PhotoExporter;
import app.net.api.Analytics;
import app.scanner.util.FileUtils;
import backend.BackendServer;
import com.obmeren.publicklib.model.UserResultData;
import app.idphoto.ZjzItemFragment;
import com.module.zjz.ZjzItemAdapter;
import com.module.zjz.ZjzItemDetailActivity;
import com.module.zjz.ZjzSaveActivity;
import com.module.zjz.ZjzSelectColorActivity;
import com.module.zjz.ZjzTypesActivity;
import com.module.zjz.bean.ZjzItemBean;
import com.prilaria.cam.scanner.light.R;
import com.yalantis.ucrop.UCropActivity;
import core.common.util.config.AppConfig;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

/**
 * The ID photo: a size from the server's list, a picture from the camera cropped to its ratio, the
 * person cut out by body segmentation, a background colour, and the save that only a paid order
 * (or VIP) unlocks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdPhotoTest extends AppTest {

    @Test
    public void toolsTabIdPhotoTilesOpenTheirScreens() throws Exception {
        // After the a4e click, the tools screen is the current activity of Tab1Main.act's local
        // activity manager, and its starts are read back with nextStarted().
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.a4e).performClick();
        Activity tools = Tab1Main.act.getLocalActivityManager().getCurrentActivity();
        tools.findViewById(R.id.db).performClick();
        assertEquals(ZjzTypesActivity.class.getName(), nextStarted(tools).getComponent().getClassName());
        tools.findViewById(R.id.da).performClick();
        // da starts the detail screen directly, with the passport size in the itembean extra.
        Intent passport = nextStarted(tools);
        assertEquals(ZjzItemDetailActivity.class.getName(), passport.getComponent().getClassName());
        assertEquals(PhotoExporter.getPassportItem().p_name,
                ((ZjzItemBean) passport.getSerializableExtra("itembean")).p_name);
    }

    @Test
    public void paidIdPhotoIsCutOutOnTheChosenColourAndSaved() throws Exception {
        // Fetches the server settings before the types screen is built; the type names are then
        // polled until present.
        loadSettings();
        ZjzTypesActivity types = Robolectric.buildActivity(ZjzTypesActivity.class).setup().get();
        assertTrue(await(() -> !types.typeNames.isEmpty()));
        assertEquals("常用尺寸", types.typeNames.get(0));
        ZjzItemFragment sizes = (ZjzItemFragment) types.fragments.get(0);
        // The first tab's recycler is polled until its first holder exists, and then that item is
        // clicked.
        assertTrue(await(() -> sizes.recycler != null && sizes.recycler.findViewHolderForAdapterPosition(0) != null));
        ((ZjzItemAdapter.ItemViewHolder) sizes.recycler.findViewHolderForAdapterPosition(0)).itemRoot.performClick();
        ZjzItemDetailActivity detail = (ZjzItemDetailActivity) launch(nextStarted(types));
        assertEquals("一寸", detail.item.p_name);
        // Permissions are granted before cameraClick, since the test reads the camera request from
        // the recorded starts right after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.cameraClick(null);
        ShadowActivity.IntentForResult cameraRequest = shadowOf(detail).getNextStartedActivityForResult();
        Intent cameraIntent = cameraRequest.intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // The static onPictureTaken feeds portrait() in as the captured picture. The camera's
        // result goes back through the activity result registry with the recorded request code,
        // while the crop result later goes through onActivityResult.
        CameraActivity.onPictureTaken(camera, portrait(), false);
        detail.getActivityResultRegistry().dispatchResult(cameraRequest.requestCode, Activity.RESULT_OK,
                shadowOf(camera).getResultIntent());

        ShadowActivity.IntentForResult cropRequest = shadowOf(detail).getNextStartedActivityForResult();
        Intent cropIntent = cropRequest.intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        ViewGroup content = crop.findViewById(android.R.id.content);
        // Walks from content to its first child's second child, a view group, and clicks that
        // group's second child; the crop's result intent is then passed to the detail screen.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        buttons.getChildAt(1).performClick();
        detail.onActivityResult(cropRequest.requestCode, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // started() skips any recorded starts queued before the colour screen.
        Intent colourIntent = started(detail, ZjzSelectColorActivity.class);
        assertNotNull(colourIntent);
        ZjzSelectColorActivity colour = (ZjzSelectColorActivity) launch(colourIntent);
        // FLAG_SECURE is set on the colour screen, which blocks screenshots; on the VIP save
        // screen below it is clear.
        assertTrue((colour.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        View blue = colour.findViewById(R.id.blue_check_iv);
        colour.colorViewOnclick(blue);
        colour.saveClick(null);

        Intent saveIntent = nextStarted(colour);
        ActivityController<ZjzSaveActivity> controller = Robolectric.buildActivity(ZjzSaveActivity.class, saveIntent).setup();
        ZjzSaveActivity save = controller.get();
        // Unpaid, the save screen shows the pay panel and hides the save panel.
        assertEquals(View.VISIBLE, save.payLayout.getVisibility());
        assertEquals(View.GONE, save.saveLayout.getVisibility());

        save.priceOneClick(null);
        save.payDialog.findViewById(R.id.btn_wx).performClick();
        // The order number is polled until it is non-empty. The folder listing is taken now so the
        // new file can be told apart later.
        assertTrue(await(() -> save.currentWxOrderNum != null && !save.currentWxOrderNum.isEmpty()));
        File folder = new File(FileUtils.getDataPath("证件照"));
        List<String> before = folder.exists() ? Arrays.asList(folder.list()) : new ArrayList<>();
        assertEquals(View.GONE, save.saveLayout.getVisibility());

        // The test marks the order paid, then cycles pause() and resume() and waits for the save
        // panel; exactly one new file must have appeared.
        assertTrue(BackendServer.markPaid(save.currentWxOrderNum));
        controller.pause().resume();
        assertTrue(await(() -> save.saveLayout.getVisibility() == View.VISIBLE));
        List<String> saved = new ArrayList<>(Arrays.asList(folder.list()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertNotNull(ShadowDialog.getLatestDialog());
        // The new file is a JSON document; its first img id names the saved photo.
        JSONObject doc = new JSONObject(FileUtils.readFileText(new File(folder, saved.get(0)).getPath()));
        Bitmap photo = BitmapFactory.decodeFile(FileUtils.getImagePath(doc.getJSONArray("img").getString(0)));
        // The corner at (3,3) must now be blue; the original wall, rgb(235,235,230), would fail
        // blue > red + 60. The point at mid width and three quarters height is expected in the
        // figure, drawn as rgb(60,40,30), so its red and blue stay under 100.
        int wall = photo.getPixel(3, 3), person = photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 3 / 4);
        assertTrue(Color.blue(wall) > 150 && Color.blue(wall) > Color.red(wall) + 60);
        assertTrue(Color.red(person) < 100 && Color.blue(person) < 100);
    }

    @Test
    public void vipSavesWithoutPayingAndMayTakeScreenshots() throws Exception {
        loadSettings();
        ZjzItemBean size = PhotoExporter.getPassportItem();
        // A detail screen is built only to make the user VIP. The picture goes in through
        // defaultPath instead of the camera.
        Activity host = Robolectric.buildActivity(ZjzItemDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZjzItemDetailActivity.class).putExtra("itembean", size))
                .setup().get();
        becomeVip(host);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        portrait().compress(Bitmap.CompressFormat.PNG, 100, png);
        // defaultPath is set to the portrait as Base64 PNG text before the save screen is built
        // with colour id "1".
        ZjzItemDetailActivity.defaultPath = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        ZjzSaveActivity save = Robolectric.buildActivity(ZjzSaveActivity.class,
                new Intent(host, ZjzSaveActivity.class).putExtra("itembean", size).putExtra("select_color_id", "1"))
                .setup().get();
        // As VIP, the save panel shows, the pay panel is hidden, and FLAG_SECURE is clear.
        assertEquals(View.VISIBLE, save.saveLayout.getVisibility());
        assertEquals(View.GONE, save.payLayout.getVisibility());
        assertEquals(0, save.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The next activity of the given class that an activity starts, skipping those it started for a result. */
    static Intent started(Activity from, Class<?> type) throws Exception {
        Intent next;
        // Pops recorded starts until one matches the class. It returns null once the queue runs
        // out, which the caller asserts against.
        while ((next = nextStarted(from)) != null && !next.getComponent().getClassName().equals(type.getName())) {
            // started for a result, already handled
        }
        return next;
    }

    /** The server's settings, fetched and applied as the app does at start. */
    static void loadSettings() throws Exception {
        // A one-element array lets the callback set the flag. The lambda only marks completion, so
        // this waits for the request to finish whatever its outcome.
        boolean[] done = {false};
        FileUtils.requestUrl(AppConfig.footerText, new CameraController((response, error) -> done[0] = true));
        assertTrue(await(() -> done[0]));
    }

    /** A person (a dark head and shoulders) before a plain light wall. */
    static Bitmap portrait() {
        // 600 by 800 pixels: a light rgb(235,235,230) wall, with a dark rgb(60,40,30) head drawn
        // as a circle of radius 130 at (300,300). The shoulders run from x 120 to 480 and from y
        // 480 to the bottom edge.
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 235, 230));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawCircle(300, 300, 130, paint);
        canvas.drawRect(120, 480, 480, 800, paint);
        return bitmap;
    }
}
