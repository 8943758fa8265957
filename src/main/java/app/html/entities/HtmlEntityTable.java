/*
 * Builds a static lookup table from HTML entity names to single characters, filled once by a
 * static initializer when the class is first initialized. Most rows go through the TextBuilders
 * helper, and each call passes the map along with four code point and name pairs. The last row
 * puts the euro sign in directly. The rows cover the Latin-1 upper half from 160 to 255, then
 * Greek letters and mathematical and technical symbols, then the ASCII characters that markup
 * itself uses, and finally typographic spaces and punctuation. Callers read the public entities
 * field, and Map.get returns null for a name that is not in the table.
 */
package app.html.entities;

import app.util.text.TextBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance fields or methods, and all of its state is the one static map, so code uses it
 * only through HtmlEntityTable.entities.
 */
public class HtmlEntityTable {

    /** Map of HTML entity names to the characters they stand for. */
    public static final Map<String, Character> entities = new HashMap<>();

    static {
        // Each helper call lays out its arguments the same way: the first code point comes before
        // the map, followed by its name and then three more code point and name pairs. For
        // example, this row pairs 160 with nbsp, 161 with iexcl, 162 with cent and 163 with pound.
        // The raw cast to HashMap always succeeds because the final field holds a HashMap. The
        // (char) casts are needed because an int literal is not narrowed to char in a method
        // argument.
        TextBuilders.putCharEntries((char) 160, (HashMap) entities, "nbsp", (char) 161, "iexcl", (char) 162, "cent", (char) 163, "pound");
        TextBuilders.putCharEntries((char) 164, (HashMap) entities, "curren", (char) 165, "yen", (char) 166, "brvbar", (char) 167, "sect");
        TextBuilders.putCharEntries((char) 168, (HashMap) entities, "uml", (char) 169, "copy", (char) 170, "ordf", (char) 171, "laquo");
        TextBuilders.putCharEntries((char) 172, (HashMap) entities, "not", (char) 173, "shy", (char) 174, "reg", (char) 175, "macr");
        TextBuilders.putCharEntries((char) 176, (HashMap) entities, "deg", (char) 177, "plusmn", (char) 178, "sup2", (char) 179, "sup3");
        TextBuilders.putCharEntries((char) 180, (HashMap) entities, "acute", (char) 181, "micro", (char) 182, "para", (char) 183, "middot");
        TextBuilders.putCharEntries((char) 184, (HashMap) entities, "cedil", (char) 185, "sup1", (char) 186, "ordm", (char) 187, "raquo");
        TextBuilders.putCharEntries((char) 188, (HashMap) entities, "frac14", (char) 189, "frac12", (char) 190, "frac34", (char) 191, "iquest");
        // From here on, some names differ only by letter case from names in later rows, e.g.
        // Agrave at 192 and agrave at 224. String keys compare case-sensitively, so both stay
        // separate keys and a lookup must use the exact case.
        TextBuilders.putCharEntries((char) 192, (HashMap) entities, "Agrave", (char) 193, "Aacute", (char) 194, "Acirc", (char) 195, "Atilde");
        TextBuilders.putCharEntries((char) 196, (HashMap) entities, "Auml", (char) 197, "Aring", (char) 198, "AElig", (char) 199, "Ccedil");
        TextBuilders.putCharEntries((char) 200, (HashMap) entities, "Egrave", (char) 201, "Eacute", (char) 202, "Ecirc", (char) 203, "Euml");
        TextBuilders.putCharEntries((char) 204, (HashMap) entities, "Igrave", (char) 205, "Iacute", (char) 206, "Icirc", (char) 207, "Iuml");
        TextBuilders.putCharEntries((char) 208, (HashMap) entities, "ETH", (char) 209, "Ntilde", (char) 210, "Ograve", (char) 211, "Oacute");
        TextBuilders.putCharEntries((char) 212, (HashMap) entities, "Ocirc", (char) 213, "Otilde", (char) 214, "Ouml", (char) 215, "times");
        TextBuilders.putCharEntries((char) 216, (HashMap) entities, "Oslash", (char) 217, "Ugrave", (char) 218, "Uacute", (char) 219, "Ucirc");
        TextBuilders.putCharEntries((char) 220, (HashMap) entities, "Uuml", (char) 221, "Yacute", (char) 222, "THORN", (char) 223, "szlig");
        TextBuilders.putCharEntries((char) 224, (HashMap) entities, "agrave", (char) 225, "aacute", (char) 226, "acirc", (char) 227, "atilde");
        TextBuilders.putCharEntries((char) 228, (HashMap) entities, "auml", (char) 229, "aring", (char) 230, "aelig", (char) 231, "ccedil");
        TextBuilders.putCharEntries((char) 232, (HashMap) entities, "egrave", (char) 233, "eacute", (char) 234, "ecirc", (char) 235, "euml");
        TextBuilders.putCharEntries((char) 236, (HashMap) entities, "igrave", (char) 237, "iacute", (char) 238, "icirc", (char) 239, "iuml");
        TextBuilders.putCharEntries((char) 240, (HashMap) entities, "eth", (char) 241, "ntilde", (char) 242, "ograve", (char) 243, "oacute");
        TextBuilders.putCharEntries((char) 244, (HashMap) entities, "ocirc", (char) 245, "otilde", (char) 246, "ouml", (char) 247, "divide");
        TextBuilders.putCharEntries((char) 248, (HashMap) entities, "oslash", (char) 249, "ugrave", (char) 250, "uacute", (char) 251, "ucirc");
        TextBuilders.putCharEntries((char) 252, (HashMap) entities, "uuml", (char) 253, "yacute", (char) 254, "thorn", (char) 255, "yuml");

        // Symbols
        TextBuilders.putCharEntries((char) 402, (HashMap) entities, "fnof", (char) 913, "Alpha", (char) 914, "Beta", (char) 915, "Gamma");
        // The Greek capitals run from 913 to 937 and the lowercase letters from 945 to 969, with
        // fnof at 402 placed ahead of them on the row before.
        TextBuilders.putCharEntries((char) 916, (HashMap) entities, "Delta", (char) 917, "Epsilon", (char) 918, "Zeta", (char) 919, "Eta");
        TextBuilders.putCharEntries((char) 920, (HashMap) entities, "Theta", (char) 921, "Iota", (char) 922, "Kappa", (char) 923, "Lambda");
        TextBuilders.putCharEntries((char) 924, (HashMap) entities, "Mu", (char) 925, "Nu", (char) 926, "Xi", (char) 927, "Omicron");
        // Codes here are not consecutive: Rho is 929 and Sigma is 931, with no entry for 930.
        // Likewise, the final form sigmaf at 962 sits just before sigma at 963.
        TextBuilders.putCharEntries((char) 928, (HashMap) entities, "Pi", (char) 929, "Rho", (char) 931, "Sigma", (char) 932, "Tau");
        TextBuilders.putCharEntries((char) 933, (HashMap) entities, "Upsilon", (char) 934, "Phi", (char) 935, "Chi", (char) 936, "Psi");
        TextBuilders.putCharEntries((char) 937, (HashMap) entities, "Omega", (char) 945, "alpha", (char) 946, "beta", (char) 947, "gamma");
        TextBuilders.putCharEntries((char) 948, (HashMap) entities, "delta", (char) 949, "epsilon", (char) 950, "zeta", (char) 951, "eta");
        TextBuilders.putCharEntries((char) 952, (HashMap) entities, "theta", (char) 953, "iota", (char) 954, "kappa", (char) 955, "lambda");
        TextBuilders.putCharEntries((char) 956, (HashMap) entities, "mu", (char) 957, "nu", (char) 958, "xi", (char) 959, "omicron");
        TextBuilders.putCharEntries((char) 960, (HashMap) entities, "pi", (char) 961, "rho", (char) 962, "sigmaf", (char) 963, "sigma");
        TextBuilders.putCharEntries((char) 964, (HashMap) entities, "tau", (char) 965, "upsilon", (char) 966, "phi", (char) 967, "chi");
        TextBuilders.putCharEntries((char) 968, (HashMap) entities, "psi", (char) 969, "omega", (char) 977, "thetasym", (char) 978, "upsih");
        // After piv the codes leave the Greek block and jump to punctuation at 8226. Each name is
        // paired with its own code point rather than following a sequence, so nothing can be
        // inferred from neighbouring values.
        TextBuilders.putCharEntries((char) 982, (HashMap) entities, "piv", (char) 8226, "bull", (char) 8230, "hellip", (char) 8242, "prime");
        TextBuilders.putCharEntries((char) 8243, (HashMap) entities, "Prime", (char) 8254, "oline", (char) 8260, "frasl", (char) 8472, "weierp");
        // Codes within a row need not ascend: weierp at 8472 on the row above comes before image
        // at 8465 here. No name repeats across these rows, so no pair overrides an earlier one.
        TextBuilders.putCharEntries((char) 8465, (HashMap) entities, "image", (char) 8476, "real", (char) 8482, "trade", (char) 8501, "alefsym");
        TextBuilders.putCharEntries((char) 8592, (HashMap) entities, "larr", (char) 8593, "uarr", (char) 8594, "rarr", (char) 8595, "darr");
        TextBuilders.putCharEntries((char) 8596, (HashMap) entities, "harr", (char) 8629, "crarr", (char) 8656, "lArr", (char) 8657, "uArr");
        TextBuilders.putCharEntries((char) 8658, (HashMap) entities, "rArr", (char) 8659, "dArr", (char) 8660, "hArr", (char) 8704, "forall");
        TextBuilders.putCharEntries((char) 8706, (HashMap) entities, "part", (char) 8707, "exist", (char) 8709, "empty", (char) 8711, "nabla");
        TextBuilders.putCharEntries((char) 8712, (HashMap) entities, "isin", (char) 8713, "notin", (char) 8715, "ni", (char) 8719, "prod");
        TextBuilders.putCharEntries((char) 8721, (HashMap) entities, "sum", (char) 8722, "minus", (char) 8727, "lowast", (char) 8730, "radic");
        TextBuilders.putCharEntries((char) 8733, (HashMap) entities, "prop", (char) 8734, "infin", (char) 8736, "ang", (char) 8743, "and");
        TextBuilders.putCharEntries((char) 8744, (HashMap) entities, "or", (char) 8745, "cap", (char) 8746, "cup", (char) 8747, "int");
        TextBuilders.putCharEntries((char) 8756, (HashMap) entities, "there4", (char) 8764, "sim", (char) 8773, "cong", (char) 8776, "asymp");
        TextBuilders.putCharEntries((char) 8800, (HashMap) entities, "ne", (char) 8801, "equiv", (char) 8804, "le", (char) 8805, "ge");
        TextBuilders.putCharEntries((char) 8834, (HashMap) entities, "sub", (char) 8835, "sup", (char) 8836, "nsub", (char) 8838, "sube");
        TextBuilders.putCharEntries((char) 8839, (HashMap) entities, "supe", (char) 8853, "oplus", (char) 8855, "otimes", (char) 8869, "perp");
        TextBuilders.putCharEntries((char) 8901, (HashMap) entities, "sdot", (char) 8968, "lceil", (char) 8969, "rceil", (char) 8970, "lfloor");
        TextBuilders.putCharEntries((char) 8971, (HashMap) entities, "rfloor", (char) 9001, "lang", (char) 9002, "rang", (char) 9674, "loz");
        TextBuilders.putCharEntries((char) 9824, (HashMap) entities, "spades", (char) 9827, "clubs", (char) 9829, "hearts", (char) 9830, "diams");

        // The low codes 34, 38, 39 and 60 belong to quot, amp, apos and lt, and gt at 62 opens the
        // next row, so the table also covers the characters that HTML syntax itself uses.
        TextBuilders.putCharEntries((char) 34, (HashMap) entities, "quot", (char) 38, "amp", (char) 39, "apos", (char) 60, "lt");
        TextBuilders.putCharEntries((char) 62, (HashMap) entities, "gt", (char) 338, "OElig", (char) 339, "oelig", (char) 352, "Scaron");
        TextBuilders.putCharEntries((char) 353, (HashMap) entities, "scaron", (char) 376, "Yuml", (char) 710, "circ", (char) 732, "tilde");
        // The names from zwnj at 8204 through rlm at 8207 map to invisible formatting characters,
        // so text built from them can look unchanged even though it holds extra code points.
        TextBuilders.putCharEntries((char) 8194, (HashMap) entities, "ensp", (char) 8195, "emsp", (char) 8201, "thinsp", (char) 8204, "zwnj");
        TextBuilders.putCharEntries((char) 8205, (HashMap) entities, "zwj", (char) 8206, "lrm", (char) 8207, "rlm", (char) 8211, "ndash");

        // The quotation marks, daggers and angle quotes that follow continue the punctuation run,
        // each tied to its own code point between 8212 and 8250.
        TextBuilders.putCharEntries((char) 8212, (HashMap) entities, "mdash", (char) 8216, "lsquo", (char) 8217, "rsquo", (char) 8218, "sbquo");
        TextBuilders.putCharEntries((char) 8220, (HashMap) entities, "ldquo", (char) 8221, "rdquo", (char) 8222, "bdquo", (char) 8224, "dagger");
        TextBuilders.putCharEntries((char) 8225, (HashMap) entities, "Dagger", (char) 8240, "permil", (char) 8249, "lsaquo", (char) 8250, "rsaquo");
        // The helper rows take exactly four pairs, so this lone entry goes in with a plain put.
        // The cast value (char) 8364 is boxed to Character to match the map's value type.
        entities.put("euro", (char) 8364);
    }

}
