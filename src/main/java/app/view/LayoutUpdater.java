package app.view;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

// Runnable that triggers a layout update on the ScannerImageLayout
public class LayoutUpdater implements Runnable {
    /**
     * Holds a strong reference to the layout until this Runnable runs or is dropped.
     */
    public final ScannerImageLayout layout;

    public LayoutUpdater(ScannerImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.resetCorners();
    }
}
