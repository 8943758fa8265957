/*
 * Holds a text range and the HtmlText it carries. All three fields are final and fixed at
 * construction.
 */
package engine.core.text.span.model;

import engine.core.base.HtmlText;

/** The range start..end of a text. */
public class Span {

    public final int start;
    public final int end;
    public final HtmlText text;

    public Span(int start, int end, HtmlText text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

}
