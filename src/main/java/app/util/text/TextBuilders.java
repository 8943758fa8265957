/*
 * Collects small static helpers that join values into strings or builders, write log lines, fill
 * maps and PDF dictionaries, and read or write XML values. The methods share no state and none
 * calls another, so each stands alone and can be called in any order. Many take a caller's
 * StringBuilder, append to it and return its whole contents, so the builder still holds the added
 * text afterwards. The XML writers need an element already open and leave a new one open, and the
 * reader expects the next parser event to be text.
 */
package app.util.text;

import engine.core.base.ItemCollection;
import engine.core.base.HtmlText;
import engine.core.math.map.IntMapper;
import engine.core.formula.base.Formula;
import engine.core.text.span.model.Span;
import app.common.log.Logger;
import app.io.file.ref.FileRef;
import engine.core.text.span.model.Token;
import app.parse.expr.tree.Nodes.CharNode;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.umeng.commonsdk.debug.UMLogUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TextBuilders {

    /**
     * Builds a reference for each argument with the same true flag and returns only the one built
     * from mode.
     */
    public static FileRef openPair(String name, String mode) {
        FileRef fileRef = new FileRef(name, true);
        FileRef fileRef2 = new FileRef(mode, true);
        return fileRef2;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    /**
     * The result stays within offset plus or minus the absolute amplitude, since sine ranges over
     * -1 to 1.
     */
    public static double sinScaled(double v, double amplitude, double offset) {
        return Math.sin(v) * amplitude + offset;
    }

    /**
     * Shifts by min, then scales, then offsets: value 5, min 1, scale 2, offset 3 gives (5-1)*2+3
     * = 11.
     */
    public static float mapFloat(float value, float min, float scale, float offset) {
        return (value - min) * scale + offset;
    }

    /**
     * The returned string is a snapshot of the whole builder, not just the appended message; a
     * null message appends the text "null".
     */
    public static String appendIoMessage(IOException e, StringBuilder more) {
        more.append(e.getMessage());
        return more.toString();
    }

    public static String appendExceptionMessage(Exception e, StringBuilder more) {
        more.append(e.getMessage());
        return more.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String appendClassName(Object obj, StringBuilder more) {
        more.append(obj.getClass().getName());
        return more.toString();
    }

    public static String concatStringIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * A start equal to the text length appends nothing; a start that is negative or beyond the
     * length throws StringIndexOutOfBoundsException.
     */
    public static String appendSubstringFrom(String text, int start, StringBuilder more) {
        more.append(text.substring(start));
        return more.toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendUrl(String url, StringBuilder more) {
        more.append(UMLogUtils.makeUrl(url));
        return more.toString();
    }

    /**
     * Overflow wraps silently under int arithmetic.
     */
    public static int sumInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static String concatList(String prefix, ArrayList list) {
        return prefix + list;
    }

    public static String appendIntAndString(StringBuilder more, int value, String rest) {
        more.append(value);
        more.append(rest);
        return more.toString();
    }

    public static String appendThreeStrings(StringBuilder more, String a, String b, String c) {
        more.append(a);
        more.append(b);
        more.append(c);
        return more.toString();
    }

    public static String appendTwoStrings(StringBuilder more, String a, String b) {
        more.append(a);
        more.append(b);
        return more.toString();
    }

    public static String appendThrowableMessage(Throwable ex, StringBuilder more) {
        more.append(ex.getMessage());
        return more.toString();
    }

    /**
     * Integer division truncates toward zero before the addend is applied: (7-2)/2+1 gives 3. A
     * divisor of zero throws ArithmeticException.
     */
    public static int computeDivided(int a, int b, int divisor, int addend) {
        return (a - b) / divisor + addend;
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder more, String role) {
        more.append(parser.getPositionDescription());
        more.append(role);
        return more.toString();
    }

    public static String appendCollectionSize(ItemCollection list, StringBuilder more) {
        more.append(list.size());
        return more.toString();
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder buildStringIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildStringLongString(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildFiveParts(String p, int a, String q, int b, String r) {
        return new StringBuilder().append(p).append(a).append(q).append(b).append(r);
    }

    /**
     * Unlike newBuilder, a null prefix here throws NullPointerException, because the
     * StringBuilder(String) constructor rejects null, while append(null) adds "null".
     */
    public static StringBuilder newBuilderFrom(String prefix, String content) {
        return new StringBuilder(prefix).append(content);
    }

    public static StringBuilder buildThreeStrings(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder buildTwoStrings(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder buildFiveStrings(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static HtmlText newHtmlText(String content) {
        return new HtmlText(content).normalize();
    }

    /**
     * If either id is not found in the activity's layout, findViewById returns null and the call
     * throws NullPointerException; the first binding is already set when the second one fails.
     */
    public static void bindClickListeners(HtmlEditorActivity activity, int viewId1, HtmlEditorActivity listener1, int viewId2, HtmlEditorActivity listener2) {
        activity.findViewById(viewId1).setOnClickListener(listener1);
        activity.findViewById(viewId2).setOnClickListener(listener2);
    }

    /**
     * The three ints are summed before mapping, so only their total reaches the mapper, together
     * with index.
     */
    public static int mapIndexed(int base, int offset, int mod, IntMapper mapper, int index, int finalAdd) {
        return mapper.map(base + offset + mod, index) + finalAdd;
    }

    /**
     * base is only checked for null and plays no further part; the result is built from
     * styleSource and tag.
     */
    public static HtmlText createHtmlText(HtmlText base, HtmlText styleSource, String tag) {
        Objects.requireNonNull(base);
        return new HtmlText(styleSource, tag);
    }

    public static Formula combineFormulas(Formula start, Formula addition1, Formula addition2) {
        // The adds are chained on whatever copy returns, addition1 first and then addition2.
        return start.copy().add(addition1).add(addition2);
    }

    /**
     * The chars are boxed to Character. If keys repeat, the later put wins, so key1 equal to key3
     * leaves c3 under that key.
     */
    public static void putCharEntries(char c1, HashMap map, String key1, char c2, String key2, char c3, String key3, char c4, String key4) {
        map.put(key1, c1);
        map.put(key2, c2);
        map.put(key3, c3);
        map.put(key4, c4);
    }

    public static void addCharNode(char ch, LinkedList list) {
        list.addLast(new CharNode(ch));
    }

    /**
     * Replaces any span already stored under the same key.
     */
    public static void putSpan(int start, int end, HtmlText text, HashMap map, Integer key) {
        map.put(key, new Span(start, end, text));
    }

    public static void putToken(int tokenType, String entry, HashMap map, String key) {
        map.put(key, new Token(tokenType, entry));
    }

    public static void putPdfNumber(int value, PdfDictionary parent, PdfName childKey) {
        parent.put(childKey, new PdfNumber(value));
    }

    /**
     * toHexString writes lowercase digits of the unsigned two's-complement value: 255 gives "ff"
     * and -1 gives "ffffffff".
     */
    public static void appendHexAndString(int value, StringBuilder builder, String suffix) {
        builder.append(Integer.toHexString(value));
        builder.append(suffix);
    }

    /**
     * Order matters: the text goes into the element that is currently open, that element is then
     * closed, and a new one is opened that the caller must close later.
     */
    public static void writeXmlElement(int value, XmlSerializer serializer, String ns1, String name1, String ns2, String name2) throws IOException {
        serializer.text(String.valueOf(value));
        serializer.endTag(ns1, name1);
        serializer.startTag(ns2, name2);
    }

    /**
     * The parser must sit just before a text event: on the start tag of <n>42</n>, next moves to
     * the text and the method returns 42. Non-numeric text, or an event with no text, makes
     * parseInt throw NumberFormatException.
     */
    public static int readIntText(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.next();
        return Integer.parseInt(parser.getText());
    }

    /**
     * The third argument becomes the Android log tag; tag plus value forms the message.
     */
    public static void logDebugConcat(String tag, int value, String msg) {
        android.util.Log.d(msg, tag + value);
    }

    public static void logInfoConcat(String tag, int value) {
        Logger.log(tag + value);
    }

    /**
     * Concatenation uses the exception's toString, which holds its class name and message but no
     * stack trace.
     */
    public static void logErrorException(String tag, Exception e, String msg) {
        android.util.Log.e(msg, tag + e);
    }

    public static void logErrorThrowable(String tag, Throwable e, String msg) {
        android.util.Log.e(msg, tag + e);
    }

    /**
     * The builder keeps the appended value after printing.
     */
    public static void printBuilderWithInt(StringBuilder builder, int value, PrintStream out) {
        builder.append(value);
        out.println(builder.toString());
    }

    public static void appendStringCharString(StringBuilder builder, String text, char marker, String label) {
        builder.append(text);
        builder.append(marker);
        builder.append(label);
    }

    public static void appendThreeStringsVoid(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
    }

    public static void appendFourStrings(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    /**
     * Returns false both when the path is missing and when its existence cannot be determined.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Multiplication is done first and overflow wraps silently under long arithmetic.
     */
    public static long computeLong(long a, long b, long c, long d) {
        return a * b + c + d;
    }

    /**
     * Works only if each page view was tagged with its Integer position. The int index is boxed
     * and matched by equals, and the result is null when no view carries that tag.
     */
    public static View findCurrentPageView(NormalViewPager pager) {
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    public static String appendRecyclerInfo(RecyclerView view, StringBuilder builder) {
        // A single leading space separates this from earlier text; a missing adapter or layout
        // manager prints as "null".
        builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return builder.toString();
    }

    /**
     * A null data value is written as the text "null", because String.valueOf receives it as an
     * Object; the tag order follows writeXmlElement.
     */
    public static void writeXmlElementStr(String data, XmlSerializer serializer, String ns1, String name1, String ns2, String name2) throws IOException {
        serializer.text(String.valueOf(data));
        serializer.endTag(ns1, name1);
        serializer.startTag(ns2, name2);
    }

}
