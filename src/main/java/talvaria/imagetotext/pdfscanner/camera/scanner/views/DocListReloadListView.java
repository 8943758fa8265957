/*
 * Shows a list of document and folder records held as JSON objects, and picks each row's layout
 * from the record's "is_folder" value. The inner adapter reads the view's shared public fields
 * (items, editMode, isMove, isSearch, singleItemPlaceholder) on every getView call. So the setters
 * only change a flag and call notifyDataSetChanged to redraw the rows. An empty list, or a single
 * item while singleItemPlaceholder is set, adds a placeholder row from getNodataCell. initView
 * runs from both constructors, so adapter and items exist before any setter dereferences them.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;


import app.common.log.Logger;
import app.cos.session.CloudSync;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.PubDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocListReloadListView extends ReloadListView {

    public DocListAdapter adapter;
    /**
     * Each entry must carry the keys getView reads; a missing key throws JSONException, which
     * getView catches, leaving that row only partly filled.
     */
    public List<JSONObject> items;
    public boolean editMode;
    public boolean isMove;
    public View.OnClickListener moreClickListener = null;
    public OnEmptyClickListener emptyClickListener;
    /**
     * Built once and reused for every placeholder row, so its click listener and its size post are
     * set up only on first creation.
     */
    public View nodataCell = null;
    /**
     * When false, each placeholder row is a fresh empty View, so nothing visible fills the gap.
     */
    public boolean showNodata = false;
    /**
     * When true, a list of exactly one item reports two rows, and position 1 becomes the
     * placeholder.
     */
    public boolean singleItemPlaceholder = true;
    public boolean isSearch;

    public DocListReloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private View getNodataCell() {
        if (!showNodata) {
            return new View(getContext());
        }
        if (null == nodataCell) {
            nodataCell = SkinHelper.inflateSkinned(getContext(), R.layout.el, null);
            // Posting defers sizing until after layout, when getHeight is known. Height is the
            // list height minus the header and 100 px per item: a 1200 px list with a 200 px
            // header and one item gives 900 px. The size is computed only once, from items at that
            // moment.
            nodataCell.post(new Runnable() {
                @Override
                public void run() {
                    int h = DocListReloadListView.this.getHeight();
                    if (headerPlaceholder != null){
                        h -= headerPlaceholder.getHeight();
                    }
                    h -= 100 * items.size();

                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(DocListReloadListView.this.getWidth(), h);
                    nodataCell.setLayoutParams(params);
                }
            });
            // A tap on this child is forwarded to emptyClickListener, if one is set.
            nodataCell.findViewById(R.id.a8y).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DocListReloadListView.this.emptyClickListener != null) {
                        DocListReloadListView.this.emptyClickListener.onClick();
                    }
                }
            });
        }
        return nodataCell;
    }

    /**
     * A new adapter makes the list rebuild every row from items instead of reusing rows bound by
     * the old one.
     */
    public void resetAdapter() {
        adapter = new DocListAdapter();
        setAdapter(adapter);
    }

    public class DocListAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // getView lays out types 0 (document) and 1 (folder); placeholder rows report -1 and
            // are handled before any layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // An empty list has one row (see getCount), and that row is the placeholder.
            if (items.size() == 0) {
                return -1;
            }
            if(singleItemPlaceholder && position==1 && items.size()==1)
                return -1;
            try {
                // is_folder picks the layout: 0 is a document row, 1 a folder row, and other
                // values fall through to the last branch of getView.
                return items.get(position).getInt("is_folder");
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or non-integer is_folder gets the BaseAdapter default of 0, so the row
                // is drawn as a document.
                return super.getItemViewType(position);
            }
        }

        @Override
        public int getCount() {
            // 0 items give 1 row; 1 item with singleItemPlaceholder gives 2 rows; otherwise there
            // is one row per item.
            return items.size() == 0 ? 1 : ((singleItemPlaceholder && items.size()==1) ? 2 : items.size());
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the list is empty, because that lone row is the placeholder.
            return items.size() == 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Checked before items.get, because placeholder positions have no matching entry in
            // items.
            if (getItemViewType(position) == -1) {
                return getNodataCell();
            }
            final JSONObject model = (JSONObject) items.get(position);
            View view;
            if (getItemViewType(position) == 0) {
                // Listeners are attached only when a row is inflated, so rows inflated before
                // setMoreClickListner keep no more-button listener.
                view = convertView;
                if (null == convertView) {
                    view = SkinHelper.inflateSkinned(getContext(), R.layout.c9, null);
                    if (moreClickListener != null) {
                        view.findViewById(R.id.ge).setOnClickListener(moreClickListener);
                    }
                }
                try {
                    // Prefers an edited copy stored beside the image as the same path plus
                    // "_edit", when that file exists.
                    String imgpath = model.getString("img");
                    if (new File(imgpath + "_edit").exists())
                        imgpath += "_edit";
                    // The more button carries its row's JSON as a tag, so the shared
                    // moreClickListener can read which record was tapped.
                    view.findViewById(R.id.ge).setTag(model);
                    if (!model.getString("img").equals("")) {
                        final ImageView imageView = (ImageView) view.findViewById(R.id.jw);
                        ImageDocumentUtils.loadImageByMd5(getContext(), imgpath, imageView);
                    }
                    // With no image, a PDF shows its cached thumbnail if checkStringValid accepts
                    // that path; otherwise it renders page 0 of the file itself.
                    if (model.getString("type_string").equals("PDF") && model.getString("img").equals("")) {
                        String previewFile = AppUtils.getThumbPath(AppUtils.getFileName(model.getString("path")));
                        Logger.log("thumbpath:" + previewFile + ", " + app.helper.AppUtils.checkStringValid(previewFile));
                        if (app.helper.AppUtils.checkStringValid(previewFile))
                            ImageDocumentUtils.loadImageByModified(PubBaseApplication.instance, previewFile, (ImageView) view.findViewById(R.id.jw));
                        else
                            ((ImageView) view.findViewById(R.id.jw)).setImageBitmap(BitmapUtils.renderPdfPage(model.getString("path"), 0));
                    }
                    // DOC, XLS and PPT records with no image get fixed type icons instead.
                    if (model.getString("type_string").equals("DOC") && model.getString("img").equals(""))
                        ((ImageView) view.findViewById(R.id.jw)).setImageResource(R.drawable.ic_fm_word);
                    if (model.getString("type_string").equals("XLS") && model.getString("img").equals("")) {
                        view.findViewById(R.id.jw).setVisibility(View.VISIBLE);
                        ((ImageView) view.findViewById(R.id.jw)).setImageResource(R.drawable.ic_fm_excel);
                    }
                    if (model.getString("type_string").equals("PPT") && model.getString("img").equals(""))
                        ((ImageView) view.findViewById(R.id.jw)).setImageResource(R.drawable.ic_fm_ppt);

                    ((TextView) view.findViewById(R.id.k1)).setText(model.getString("title"));
                    ((TextView) view.findViewById(R.id.js)).setText(model.getString("count"));
                    // The count badge is hidden when the count is 0.
                    view.findViewById(R.id.js).setVisibility(model.getInt("count") == 0 ? View.GONE : View.VISIBLE);
                    ((TextView) view.findViewById(R.id.jt)).setText(model.getString("date"));

                    ((TextView) view.findViewById(R.id.k2)).setText(model.getString("type_string"));
                    ((ImageView) view.findViewById(R.id.p2)).setImageResource(model.getInt("selected") == 0 ? R.drawable.draw_check_radio_func_unselected : R.drawable.draw_check_radio_func_selected);

                    // Edit mode swaps the more button for the selection radio, whose image follows
                    // the record's selected flag.
                    view.findViewById(R.id.ge).setVisibility(editMode ? View.GONE : View.VISIBLE);
                    view.findViewById(R.id.p2).setVisibility(editMode ? View.VISIBLE : View.GONE);

                    String pwd = app.helper.AppUtils.getPassword(getContext(), model.getString("path"));
                    // The lock icon shows only when a non-empty password is stored for this path.
                    view.findViewById(R.id.p0).setVisibility(pwd.equals("") ? View.GONE : View.VISIBLE);

                    view.setAlpha(isMove ? 0.3f : 1.0f);
                    // Runs after the editMode choice so that move and search modes hide both
                    // controls regardless of edit mode; only move mode dims the row.
                    if (isMove || isSearch) {
                        view.findViewById(R.id.ge).setVisibility(View.GONE);
                        view.findViewById(R.id.p2).setVisibility(View.GONE);
                    }

                    // Tags are joined with single spaces, so ["a","b"] gives "a b"; with no tags,
                    // both tag views are hidden.
                    String tags = "";
                    for (int i = 0; i < model.getJSONArray("tag").length(); i++) {
                        tags += (tags.equals("") ? "" : " ") + model.getJSONArray("tag").getString(i);
                    }
                    view.findViewById(R.id.jv).setVisibility(tags.equals("")?View.GONE:View.VISIBLE);
                    view.findViewById(R.id.jz).setVisibility(tags.equals("")?View.GONE:View.VISIBLE);
                    ((TextView) view.findViewById(R.id.jz)).setText(tags);

                    // A file whose createParentDirs result equals that of the tmp export path gets
                    // no sync icon. Any other file shows the done icon only when it is synced and
                    // sync is switched on.
                    if (AppUtils.createParentDirs(model.getString("path")).equals(AppUtils.createParentDirs(AppUtils.getExportPath("tmp")))) {
                        view.findViewById(R.id.ju).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.ju).setVisibility(View.VISIBLE);
                        boolean isSync = CloudSync.isSyn(getContext(),model.getString("path"));
                        final ImageView syn_done = (ImageView) view.findViewById(R.id.ju);
                        if(isSync && CloudSync.isSynOpen(getContext())) {
                            syn_done.setVisibility(VISIBLE);
                            syn_done.setImageResource(R.drawable.ic_syn_done);
                        }else syn_done.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getItemViewType(position) == 1) {
                view = convertView;
                if (null == convertView) {
                    view = SkinHelper.inflateSkinned(getContext(), R.layout.c8, null);
                    if (moreClickListener != null) {
                        view.findViewById(R.id.ea).setOnClickListener(moreClickListener);
                    }
                }
                try {
                    view.findViewById(R.id.ea).setTag(model);
                    ((TextView) view.findViewById(R.id.k1)).setText(model.getString("title"));
                    ((TextView) view.findViewById(R.id.js)).setText(model.getString("count"));
                    view.findViewById(R.id.js).setVisibility(model.getString("count").equals("0") ? View.GONE : View.VISIBLE);
                    // Folder rows are dimmed in edit mode rather than given a selection radio.
                    view.setAlpha(editMode ? 0.3f : 1.0f);

                    String pwd = app.helper.AppUtils.getPassword(getContext(), model.getString("path"));
                    view.findViewById(R.id.p0).setVisibility(pwd.equals("") ? View.GONE : View.VISIBLE);

                    // The folder's more button is hidden in move and search modes.
                    view.findViewById(R.id.ea).setVisibility((isMove || isSearch) ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // For any other type, convertView is returned without binding.
                view = convertView;
            }
            // The skin is applied to every returned row, including reused ones, so recycled views
            // pick up the current skin.
            SkinHelper.applySkin(getContext(),view);
            return view;
        }

    }


    public boolean getEditMode() {
        return editMode;
    }

    /**
     * While editing, the header is dimmed and its children disabled; leaving edit mode restores
     * both.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        if (headerPlaceholder != null) {
            headerPlaceholder.setAlpha(editMode?0.3f:1f);
            AppUtils.setChildrenEnabled((ViewGroup)headerPlaceholder,!editMode);
        }
        adapter.notifyDataSetChanged();
    }

    public void setIsMove(boolean val) {
        isMove = val;
        adapter.notifyDataSetChanged();
    }

    public void setIsSearch(boolean val) {
        isSearch = val;
        adapter.notifyDataSetChanged();
    }

    /**
     * The transparent 2 px divider acts as a gap. The 80 dp bottom padding, with clipping to
     * padding off, lets the last rows scroll up past the padding area.
     */
    public void initView() {
        items = new ArrayList<>();
        adapter = new DocListAdapter();
        setAdapter(adapter);
        ColorDrawable color = new ColorDrawable();
        color.setColor(Color.TRANSPARENT);
        setDivider(color);
        setDividerHeight(2);
        setScrollbarFadingEnabled(false);
        setPadding(0, 0, 0, PubDevice.dip2px(getContext(), 80.0f));
        setClipToPadding(false);
    }

    public DocListReloadListView(Context context) {
        super(context);
        initView();
    }

    public void setMoreClickListner(View.OnClickListener listener) {
        moreClickListener = listener;
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        emptyClickListener = listener;
    }

    /**
     * Fired when the placeholder's button is tapped; it carries no row data.
     */
    public interface OnEmptyClickListener {
        void onClick();
    }
}
