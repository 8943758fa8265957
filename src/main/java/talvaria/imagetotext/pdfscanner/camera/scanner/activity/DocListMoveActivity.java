/*
 * Lets the user browse folders under the data root and move or copy the paths listed in the
 * "move_item_list" param into the chosen folder. onCreate reads the params, starts a path stack at
 * the root and lists it with loadFolder. Tapping a folder goes through openFolder, which either
 * pushes the folder and reloads or first asks for its password. Back pops the stack until the root
 * is reached, and the confirm button performs the move or copy for every item before finishing.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.MoveFolderConfirmListener;
import app.doclist.actions.MovePasswordListener;
import app.scanner.util.FileUtils;

import app.cos.session.CloudSync;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.DocListReloadListView;

import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocListMoveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Paths to move or copy, taken from the params; openFolder also compares its first entry
     * against the folder being opened.
     */
    public List<String> movePaths;
    public String rootPath;
    public String currentPath;
    public boolean isCopy;
    /**
     * Folders entered so far, with the root at the bottom; the last entry always equals
     * currentPath.
     */
    public List<String> pathStack;
    public DocListReloadListView listView;

    /**
     * Refuses to open the first item being moved. A folder with a stored password opens a
     * confirmation dialog whose listener gets the password and path; otherwise the folder is
     * pushed and listed.
     */
    public static void openFolder(DocListMoveActivity activity, String path) {

        if (activity.movePaths.get(0).equals(path)) {
            Toast.makeText(activity, R.string.move_to_cant, Toast.LENGTH_SHORT).show();
            return;
        }

        String password = AppUtils.getPassword(activity, path);
        // Path shown relative to the root: with root "/data", "/data/a" shows as "/a" and the root
        // itself as "/".
        String shownPath = path.replace(activity.rootPath, "");

        if (shownPath.equals("")) {
            shownPath = "/";
        }
        if (!password.equals("")) {
            DialogInputMore dialogInputMore = new DialogInputMore(activity);
            dialogInputMore.title = activity.getString(R.string.input_title_password_confirm);
            dialogInputMore.message = activity.getString(R.string.input_content_password_confirm).replace("%t", shownPath);
            dialogInputMore.addInput(activity.getString(R.string.input_hint_password_confirm), "", 128);
            dialogInputMore.listener = new MovePasswordListener(activity,password,path,dialogInputMore);
            dialogInputMore.show();
            return;
        }

        activity.pathStack.add(path);
        activity.currentPath = path;
        activity.loadFolder();
    }

    /**
     * Sets the header to the relative path and refills the list. If a JSON entry fails to parse,
     * the entries read before it stay in the list.
     */
    public final void loadFolder() {
        String pathName = this.currentPath.replace(this.rootPath, "");
        if (pathName.equals("")) {
            pathName = "/";
        }
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5t)).setText(pathName);

        JSONArray folderItems = FileUtils.listFolder(this, this.currentPath);
        this.listView.items.clear();
        try {
            for (int i = 0; i < folderItems.length(); i++) {
                this.listView.items.add(folderItems.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.listView.adapter.notifyDataSetChanged();
    }

    /**
     * Pops one folder per press; when only the root remains, the activity closes normally.
     */
    @Override
    public void onBackPressed() {
        if (this.pathStack.size() > 1) {
            this.pathStack.remove(this.pathStack.size() - 1);
            this.currentPath = this.pathStack.get(this.pathStack.size() - 1);
            loadFolder();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.ey) {
            DialogInputMore dialogInputMore = new DialogInputMore(this);
            dialogInputMore.title = getString(R.string.input_title_new_folder);
            dialogInputMore.addInput(getString(R.string.input_hint_new_folder), "", 0);
            dialogInputMore.listener = new MoveFolderConfirmListener(this,dialogInputMore);
            dialogInputMore.show();
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.gf) {
            for (String itemPath : this.movePaths) {
                int i = 0;
                // A move into the folder that already holds the item is skipped; a copy always
                // proceeds, even into the same folder.
                if (FileUtils.createParentDirs(itemPath).equals(this.currentPath + "/") && !this.isCopy) {
                    // already in the target folder, nothing to move
                } else {
                    String fileName = FileUtils.getFileName(itemPath);
                    int suffix = 1;
                    // Name clashes add suffixes cumulatively: "doc" becomes "doc_1" and then
                    // "doc_1_2".
                    while (FileUtils.containsFileName(this.currentPath, fileName)) {
                        fileName = fileName + "_" + suffix;
                        suffix++;
                    }
                    // The source's password is carried over to the new path for both copy and
                    // move.
                    String password = AppUtils.getPassword(this, itemPath);
                    String targetPath = this.currentPath + "/" + fileName;
                    if (this.isCopy) {
                        try {
                            JSONObject document = new JSONObject(FileUtils.readFileText(itemPath));
                            JSONArray newImages = new JSONArray();
                            JSONArray images = document.getJSONArray("img");
                            // Each image gets a new id so the copy does not share files with the original
                            while (i < images.length()) {
                                String newImageId = FileUtils.generateId();
                                String newImagePath = FileUtils.getImagePath(newImageId);
                                String imagePath = FileUtils.getImagePath(images.getString(i));
                                FileUtils.copyFile(imagePath, newImagePath);
                                FileUtils.copyFile(imagePath + "_edit", newImagePath + "_edit");
                                newImages.put(newImageId);
                                i++;
                            }
                            document.put("img", newImages);
                            FileUtils.writeStringToFile(targetPath, document.toString());
                            AppUtils.putPassword(this, targetPath, password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Move: relocates the file, tells CloudSync the old path is gone, and
                        // transfers the password by clearing the old path's entry.
                        FileUtils.moveFileOrFolder(itemPath, targetPath);
                        CloudSync.synRemove(this, itemPath);
                        AppUtils.putPassword(this, targetPath, password);
                        AppUtils.putPassword(this, itemPath, "");
                    }
                }
            }
            // The success toast and finish follow the loop whether or not every item succeeded.
            Toast.makeText(this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.l);

        this.movePaths = (List) MainActivity.getParams(this).get("move_item_list");
        // 1 means copy, any other value means move; the param must be present because it is
        // unboxed directly.
        this.isCopy = 1 == ((Integer) MainActivity.getParams(this).get("move_item_is_copy")).intValue();
        ((TextView) findViewById(R.id.text_title)).setText(this.isCopy ? R.string.copy_to_title : R.string.move_to_title);
        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.gf)).setText(this.isCopy ? R.string.text_copy : R.string.text_move);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ey).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gf).setOnClickListener(this);
        this.listView = findViewById(com.prilaria.cam.scanner.light.R.id.v3);
        this.listView.setIsMove(true);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<JSONObject> items = listView.items;
                if (items != null && items.size() != 0) {
                    try {
                        // The row id is used as the index into items; rows that are not folders
                        // are ignored, and errors are only printed.
                        JSONObject item = DocListMoveActivity.this.listView.items.get((int) id);
                        if (item.getInt("is_folder") == 1) {
                            openFolder(DocListMoveActivity.this, item.getString("path"));
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Browsing starts at the data root, which is also the first entry of the path stack.
        this.rootPath = FileUtils.getDataPath("");
        this.currentPath = this.rootPath;
        this.pathStack = new ArrayList<>();
        this.pathStack.add(this.currentPath);
        loadFolder();
    }
}
