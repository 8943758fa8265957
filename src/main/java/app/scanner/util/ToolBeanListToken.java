/*
 * Carries the type List<ToolBean> for Gson, which erasure would otherwise lose.
 */
package app.scanner.util;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ToolBeanListToken extends TypeToken<List<ToolBean>> {
}
