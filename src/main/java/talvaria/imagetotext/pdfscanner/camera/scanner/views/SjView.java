/*
 * Stacks a full-size PhotoView under a 100×100 loading indicator centred over it, and offers show
 * and hide wrappers for the indicator. Only the single-argument constructor builds these children.
 * Views made with the other constructors keep both fields null, so showLoading and hideLoading do
 * nothing for them.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import widgets.common.dialog.popup.ListPopupDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.ucrop.R;

public class SjView  extends RelativeLayout{

    public PhotoView photoView;
    public AVLoadingIndicatorView loadingIndicator;

    public SjView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SjView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SjView(Context context) {
        super(context);
        photoView = new PhotoView(context);
        loadingIndicator = new AVLoadingIndicatorView(context);
        // Colour comes from the imported ucrop R resources.
        loadingIndicator.setIndicatorColor(context.getResources().getColor(R.color.colorPrimary));
        loadingIndicator.setIndicator(new ListPopupDialog());
        LayoutParams loadLayout = new LayoutParams(100,100);
        loadLayout.addRule(CENTER_IN_PARENT);
        loadingIndicator.setLayoutParams(loadLayout);
        LayoutParams photoLayout = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        photoLayout.addRule(CENTER_IN_PARENT);
        photoView.setLayoutParams(photoLayout);
        addView(photoView);
        // Added after photoView, so it draws on top of the image.
        addView(loadingIndicator);
        LayoutParams mainLayout = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(mainLayout);
    }

    /**
     * Guards against views created without the children.
     */
    public void hideLoading(){
        if (loadingIndicator != null)
        loadingIndicator.hide();
    }

    public void showLoading() {
        if (loadingIndicator != null)
        loadingIndicator.show();

    }
}
