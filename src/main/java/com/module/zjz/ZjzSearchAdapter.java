/*
 * Lists search results as rows showing a photo title and its print size, and colours the first
 * match of the search note inside each title. Tapping a row opens the detail screen for that item.
 * It then records the item in a search history, stored as a Gson JSON array in shared preferences,
 * and adds the item only when no stored entry has the same p_name. items and keyword are public
 * fields read at bind time, so a change to them shows only after rows are rebound.
 */
package com.module.zjz;

import app.scanner.util.AppUtils2;
import app.scanner.util.SkinHelper;

import com.google.gson.Gson;
import app.idphoto.ZjzItemDraft;
import app.idphoto.PhotoExporter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.zjz.bean.ZjzItemBean;

import java.util.ArrayList;
import java.util.List;

public class ZjzSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. getItemCount and onBindViewHolder read this list directly, so it must
     * never be null.
     */
    public List<ZjzItemBean> items = new ArrayList<>();
    public Activity activity;
    /**
     * Passed to each row's draft as the highlight source. When it is null or empty, titles are
     * shown plain.
     */
    public String keyword;

    public ZjzSearchAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zjz_search_hold_layout, parent, false);
        // The skin is applied once per inflated row, not on each bind.
        SkinHelper.applySkin(parent.getContext(), itemView);
        return new SearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        final ZjzItemBean item = items.get(position);
        // p_print is shown as it is, with a millimetre suffix appended.
        viewHolder.descView.setText(item.p_print + "mm");
        String name;
        // The draft carries the title, a note and a colour resource. Highlighting happens only
        // when the title is non-empty, the note is non-empty and the title contains the note.
        // Otherwise the draft is dropped and the raw p_name is shown.
        ZjzItemDraft draft = new ZjzItemDraft(activity, name = item.p_name, keyword, R.color.red);
        // 高亮标题中的搜索关键字
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(draft.itemNote) && draft.itemName.contains(draft.itemNote)) {
            // Only the first occurrence is coloured, and the end is exclusive. For the title "visa
            // photo" and the note "photo", start is 5 and end is 5 + 5 = 10.
            int start = draft.spanStart = draft.itemName.indexOf(draft.itemNote);
            draft.spanEnd = draft.itemNote.length() + start;
            draft.spannedText = new SpannableStringBuilder(draft.itemName);
            // itemType holds a colour resource id until this line and the resolved colour value
            // after it, so the span gets a real colour rather than an id.
            draft.itemType = draft.context.getResources().getColor(draft.itemType);
            ForegroundColorSpan span = new ForegroundColorSpan(draft.itemType);
            draft.spannedText.setSpan(span, draft.spanStart, draft.spanEnd, 33);
        } else {
            draft = null;
        }
        if (draft != null) {
            viewHolder.titleView.setText(draft.spannedText);
        } else {
            viewHolder.titleView.setText(item.p_name);
        }
        viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean travels as a Serializable extra under the key "itembean".
                Intent intent = new Intent(activity, ZjzItemDetailActivity.class);
                intent.putExtra("itembean", item);
                activity.startActivity(intent);

                // 存储取证件 搜索记录
                Activity activity = ZjzSearchAdapter.this.activity;
                ZjzItemBean bean = item;
                // The history is read again on every tap. A null result means there is no history
                // yet, and a new one-item list is started.
                List<ZjzItemBean> beans = PhotoExporter.getSearchHistory(activity);
                if (beans != null) {
                    boolean hit = false;
                    for (ZjzItemBean photoBean : beans) {
                        // Duplicates are judged by p_name alone. A match leaves the list
                        // unchanged, but the list is still written back below.
                        if (photoBean.p_name.equals(bean.p_name)) {
                            hit = true;
                            break;
                        }
                    }
                    if (!hit) {
                        beans.add(bean);
                    }
                } else {
                    beans = new ArrayList<>();
                    beans.add(bean);
                }

                // The whole list is stored as one JSON string under "_key_zjz_search". apply()
                // writes asynchronously, so the click does not wait on storage.
                Gson jsonHelper = new Gson();
                String beansStr = jsonHelper.toJson(beans);
                AppUtils2.getInstance(activity).preferences.edit().putString("_key_zjz_search", beansStr).apply();
            }
        });
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so a holder is only recycled for the same
        // position.
        return i;
    }

    /**
     * Caches the three views that onBindViewHolder fills. The row layout must contain item_root,
     * tv_title and tv_des.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public View itemRoot;
        public TextView titleView;
        public TextView descView;

        public SearchViewHolder(View view) {
            super(view);

            itemRoot = view.findViewById(R.id.item_root);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            descView = (TextView) view.findViewById(R.id.tv_des);
        }
    }
}
