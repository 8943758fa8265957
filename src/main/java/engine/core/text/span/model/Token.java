package engine.core.text.span.model;

/** A token of a given type and its text. */
public class Token {

    public final int type;
    public final String entry;

    public Token(int type, String entry) {
        this.type = type;
        this.entry = entry;
    }

}
