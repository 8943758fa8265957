package app.scanner.util;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import common.json.core.reflect.TypeCapture;

import java.util.List;

/**
 * Subclassing records List<ToolBean> in the superclass signature, which survives erasure.
 */
public class ToolBeanListToken extends TypeCapture<List<ToolBean>> {
}
