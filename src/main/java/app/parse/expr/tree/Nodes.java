package app.parse.expr.tree;

/** Nodes of an expression tree. */
public class Nodes {

    /** A node holding one character. */
    public static class CharNode {

        public final char ch;

        public CharNode(char ch) {
            this.ch = ch;
        }

    }

}
