package engine.core.base;

/** A piece of HTML text, optionally wrapped in a tag. */
public class HtmlText {

    public final String text;
    public final String tag;

    public HtmlText(String text) {
        this.text = text;
        this.tag = null;
    }

    /** Takes the text of styleSource and wraps it in the given tag. */
    public HtmlText(HtmlText styleSource, String tag) {
        this.text = styleSource == null ? null : styleSource.text;
        this.tag = tag;
    }

    /** Collapses runs of white space to one space and trims the ends, as HTML shows text. */
    public HtmlText normalize() {
        if (text == null) {
            return this;
        }
        return new HtmlText(text.replaceAll("\\s+", " ").trim());
    }

}
