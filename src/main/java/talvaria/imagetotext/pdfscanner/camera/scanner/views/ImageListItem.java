/*
 * A list tile for one image whose overlay, status text, progress bar, fail icon and check icon
 * show one of seven states. setItemState sets the indicators for the state it is given.
 * previousState keeps the last state other than CHECK and CHECK_SE, so it survives entering and
 * leaving check mode. The constructor inflates a skinned layout and finds the child views. It
 * starts in NORMAL without applying it, so the views look as the layout defines until setItemState
 * is first called.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scanner.util.SkinHelper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;

public class ImageListItem extends RelativeLayout {
    public ImageView icon;
    public ImageView failIcon;
    public ImageView checkIcon;
    public TextView titleText;
    public TextView statusText;
    public View overlay;
    public ProgressBar progressBar;
    public String label;

    public ImageListItemState itemState;
    public ImageListItemState previousState;
    public ImageListItemState getItemState() {
        return itemState;
    }

    /**
     * Exactly one block runs for each state. NORMAL hides only the overlay and the check icon;
     * every other state also sets the progress bar, status text and fail icon, and none of them
     * touch icon or titleText.
     */
    public void setItemState(ImageListItemState itemState) {
        this.itemState = itemState;
        // Setting SCAN_COMPLITE, then CHECK, then CHECK_SE leaves previousState at SCAN_COMPLITE.
        if (itemState!=ImageListItemState.CHECK &&itemState!=ImageListItemState.CHECK_SE){
            previousState = itemState;
        }

        if (this.itemState == ImageListItemState.NORMAL) {
            overlay.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            checkIcon.setVisibility(View.INVISIBLE);
        }


        if (this.itemState == ImageListItemState.MOVING) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setBackgroundColor(SkinHelper.getSkinColor(getContext(), "color_main_function_trans_50"));
            // Unlike SCANING, MOVING shows its text without the progress spinner.
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(com.yalantis.ucrop.R.string.image_item_moving);
            failIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.INVISIBLE);
        }

        if (this.itemState == ImageListItemState.SCANING) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setBackgroundColor(SkinHelper.getSkinColor(getContext(), "color_main_function_trans_50"));
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(com.yalantis.ucrop.R.string.image_item_scanning);
            failIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.INVISIBLE);
        }

        if (this.itemState == ImageListItemState.SCAN_COMPLITE) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setBackgroundColor(SkinHelper.getSkinColor(getContext(), "color_main_function_trans_50"));
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(com.yalantis.ucrop.R.string.image_item_success);
            failIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.INVISIBLE);
        }

        if (this.itemState == ImageListItemState.SCAN_FAILED) {
            overlay.setVisibility(View.VISIBLE);
            // An ARGB literal with alpha 0x7F, roughly half opacity.
            overlay.setBackgroundColor(0x7FFF4681);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(com.yalantis.ucrop.R.string.image_item_failed);
            failIcon.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.INVISIBLE);
        }

        if (this.itemState == ImageListItemState.CHECK) {
            overlay.setVisibility(View.VISIBLE);
            // A fully transparent overlay, so only the unselected check icon stands out.
            overlay.setBackgroundColor(0x00000000);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            failIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(com.yalantis.ucrop.R.drawable.draw_check_radio_func_unselected);

        }

        if (this.itemState == ImageListItemState.CHECK_SE) {
            overlay.setVisibility(View.VISIBLE);
            // A drawable background replaces the colour that earlier states set on the overlay.
            overlay.setBackgroundResource(com.yalantis.ucrop.R.drawable.shap_rect_func_line);
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            failIcon.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(com.yalantis.ucrop.R.drawable.draw_check_radio_func_selected);
        }

    }


    /**
     * The constants are used with these exact spellings by setItemState.
     */
    public enum ImageListItemState {
        NORMAL, MOVING, SCANING, SCAN_COMPLITE, SCAN_FAILED, CHECK, CHECK_SE
    }

    public ImageListItem(Context context) {
        super(context);
        SkinHelper.inflateSkinned(context, R.layout.es, this);
        icon = findViewById(R.id.z1);
        failIcon = findViewById(R.id.z0);
        checkIcon = findViewById(R.id.z4);
        titleText = findViewById(R.id.z5);
        statusText = findViewById(R.id.yz);
        overlay = findViewById(R.id.z2);
        progressBar = findViewById(R.id.z3);
        // Only the fields are set; no views are updated until setItemState runs.
        itemState = ImageListItemState.NORMAL;
        previousState = itemState;
    }
}
