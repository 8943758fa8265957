package widgets.common.dialog.popup;

/**
 * The animation style handed to the loading indicator of SjView.
 */
public class ListPopupDialog {
}
