/*
 * Holds a cached text value and code, with an expiry in epoch milliseconds set at construction to
 * the current time plus 86,400,000, an int product that fits before widening to long.
 */
package app.cache;

import app.util.text.TextBuilders;

public class ValueData {
    public String value = null;
    public int code;
    public long expired;

    public ValueData(String text, int code) {
        this.value = text;
        this.code = code;
        // 24h expire
        this.expired = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    }

    /**
     * Appends the value, closing quote and ", code=" through TextBuilders.appendStringCharString,
     * then appends code and expired.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ValueData{");
        b.append("value='");
        TextBuilders.appendStringCharString(b, this.value, '\'', ", code=");
        b.append(this.code);
        b.append(", ");
        b.append("expired=");
        b.append(this.expired);
        b.append('}');
        return b.toString();
    }
}
