/*
 * Handles a tap on one share target in the share grid: it dismisses the dialog held by the
 * adapter, moves the tapped label to the front of the stored recent-shares list, and starts that
 * target's intent. The list is kept as JSON under "_recent_share_" in the "user_settings"
 * preferences, and at most three labels are kept.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.utils.share;

import app.scanner.util.BitmapUtils;
import app.ui.share.ShareAdapter;

import com.google.gson.Gson;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemClickListener implements View.OnClickListener {

    public final ShareAdapter.ViewHolder viewHolder;
    public final int position;

    public ItemClickListener(ShareAdapter.ViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position =position;
    }


    @Override
    public void onClick(View v) {
        //关闭弹窗

        if (viewHolder.adapter.listener != null && viewHolder.adapter.listener.isShowing()) {
            viewHolder.adapter.listener.dismiss();
        }

        String name = viewHolder.adapter.names.get(position);

        //格式化最近使用列表
        Context context = viewHolder.adapter.context;

        List<String> s=  BitmapUtils.getRecentShares(context);

        if (s==null ) {
            s = new ArrayList<String>();
        }
        boolean exit = false;
        for(String v1:s) {
            if (v1.equals(name)) {
                exit = true;
                break;
            }
        }

        if (exit) {
            s.remove(name);
        }

        // Trimming to two before the insert caps the list at three. For example, [A,B,C] with D
        // tapped becomes [A,B] and then [D,A,B]. With B tapped, B is removed first, leaving [A,C],
        // so nothing is trimmed and the result is [B,A,C].
        if (s.size() > 2) {
            s =s.subList(0,2);
        }

        s.add(0, name);

        String value = new Gson().toJson(s);
        try {
            context.getSharedPreferences("user_settings",
                    Context.MODE_PRIVATE).edit().putString("_recent_share_", value).commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        viewHolder.adapter.context.startActivity(viewHolder.adapter.intents.get(position));
    }
}
