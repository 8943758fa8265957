/*
 * Keeps a reference to the DocListV2Activity passed in, so a MZBannerView OooO0O0_2 listener can
 * reach that screen.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

import com.zhouwei.mzbanner.MZBannerView;

public class BannerClickListener implements MZBannerView.OooO0O0_2 {
    public final DocListV2Activity activity;

    public BannerClickListener(DocListV2Activity activity) {
        this.activity = activity;
    }
}
