/*
 * Converts between bytes and standard base-64 text using two lookup tables built once in the
 * static block: encodeTable maps a 6-bit value to its character, and decodeTable maps a character
 * code below 128 back to that value, or to -1. encode packs every 3 input bytes into 4 characters
 * and pads a short final group with '='. decode strips whitespace, checks the length, converts the
 * full groups, then handles the last group on its own so that padding is accepted only there. Both
 * methods return null for null input, and decode also returns null for text it rejects.
 */
package app.scanner.util;

public final class Base64Codec {
    // base-64 alphabet: upper-case letters, lower-case letters, digits, then '+' and '/'
    public static char[] encodeTable = new char[64];
    // the inverse of the above encoding that tells the position quickly of the character in the encoding table
    public static byte[] decodeTable = new byte[128];

    static {
        int i;

        // initiate decoding
        for (i = 0; i < decodeTable.length; i++) {
            // Every slot starts as -1, so any character not given a value below counts as outside
            // the alphabet for isBase64Char.
            decodeTable[i] = (byte) -1;
        }

        for (i = 'Z'; i >= 'A'; i--) // upper case decoding
        {
            // Subtracting 65 ('A') maps 'A'..'Z' to 0..25; the loops below add offsets 26 and 52,
            // so 'a' becomes 26 and '0' becomes 52.
            byte value = (byte) (i - 65);
            decodeTable[i] = value;
        }
        for (i = 'z'; i >= 'a'; i--) {
            byte value = (byte) (i - 97 + 26);
            decodeTable[i] = value;
        }
        for (i = '9'; i >= '0'; i--) {
            byte value = (byte) (i - 48 + 52);
            decodeTable[i] = value;
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (i = 0; i <= 25; i++) // upper case encoding
        {
            encodeTable[i] = (char) ('A' + i);
        }
        for (i = 26; i <= 51; i++) { // lower case encoding
            encodeTable[i] = (char) ('a' + (i - 26));
        }
        for (i = 52; i <= 61; i++) {
            encodeTable[i] = (char) ('0' + (i - 52));
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static byte[] decode(String s) {

        if (s == null) {
            return null;
        }

        char chars[] = s.toCharArray();
        if (chars == null) {
            return new byte[0];
        }

        // Whitespace is dropped by compacting the kept characters to the front of the same array;
        // rawLength counts them and anything past it is ignored.
        int rawLength = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != ' ' && chars[i] != '\r' && chars[i] != '\n' && chars[i] != '\t') {
                chars[rawLength++] = chars[i];
            }
        }

        // The length is checked after stripping, so line-wrapped input passes, but a short or
        // unpadded group (e.g. 6 characters) returns null.
        if (rawLength % 4 != 0) {
            return null;
        }

        int numEncodedGroups = rawLength / 4;
        // Empty or all-whitespace input gives an empty array, not null.
        if (numEncodedGroups == 0) {
            return (new byte[0]);
        }

        // Sized for full groups; when the last group is padded, the bytes are copied into a
        // shorter array instead.
        byte decoded[] = new byte[numEncodedGroups * 3];
        int encodedPos = 0;
        int decodedPos = 0;

        int chunk;
        // Every group except the last is decoded here and must contain no padding; the last is
        // left for the code after the loop because it may end in '='.
        for (chunk = 0; chunk < numEncodedGroups - 1; chunk++) {
            char c1 = chars[encodedPos++]; // read 4 characters from the encoded string (maps to 3 bytes)
            if (!isBase64Char(c1)) {
                return null;
            }

            char c2 = chars[encodedPos++];
            if (!isBase64Char(c2)) {
                return null;
            }

            char c3 = chars[encodedPos++];
            if (!isBase64Char(c3)) {
                return null;
            }

            char c4 = chars[encodedPos++];
            if (!isBase64Char(c4)) {
                return null;
            }

            byte b1 = decodeTable[c1]; // convert the 4 characters to bytes
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];

            // Four 6-bit values hold 24 bits: b1 and the top 2 bits of b2 form byte one, b2's low
            // 4 and b3's top 4 bits form byte two, and b3's low 2 bits and b4 form byte three; the
            // byte cast drops bits shifted past position 7.
            decoded[decodedPos++] = (byte) (b1 << 2 | b2 >> 4); // map these four bytes to three
            decoded[decodedPos++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            decoded[decodedPos++] = (byte) (b3 << 6 | b4);
        }

        char c1 = chars[encodedPos++]; // handle the last character group
        if (isBase64Char(c1)) {
            char c2 = chars[encodedPos++];
            if (isBase64Char(c2)) {
                byte b1 = decodeTable[c1];
                byte b2 = decodeTable[c2];

                char c3 = chars[encodedPos++]; // the last two characters may be padding
                char c4 = chars[encodedPos++];

                if (isBase64Char(c3) && isBase64Char(c4)) {
                    byte b3 = decodeTable[c3];
                    byte b4 = decodeTable[c4];
                    decoded[decodedPos++] = (byte) (b1 << 2 | b2 >> 4);
                    decoded[decodedPos++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
                    decoded[decodedPos++] = (byte) (b4 | b3 << 6);
                    return (decoded);
                } else if (isPaddingChar(c3) && isPaddingChar(c4)) {
                    if ((b2 & 0xf) != 0)
                        return null;
                    // Here chunk equals numEncodedGroups - 1, so chunk * 3 is the count of bytes
                    // already decoded and equals decodedPos.
                    byte result[] = new byte[chunk * 3 + 1];
                    System.arraycopy(decoded, 0, result, 0, chunk * 3);
                    result[decodedPos] = (byte) (b1 << 2 | b2 >> 4);
                    return result;
                } else if (!isPaddingChar(c3) && isPaddingChar(c4)) {
                    byte b3 = decodeTable[c3];
                    if ((b3 & 3) != 0) {
                        return null;
                    }
                    byte result[] = new byte[chunk * 3 + 2];
                    System.arraycopy(decoded, 0, result, 0, chunk * 3);
                    result[decodedPos++] = (byte) (b1 << 2 | b2 >> 4);
                    result[decodedPos] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
                    return result;
                }
            }
        }

        // Reached when c1 or c2 is outside the alphabet, or when '=' is in the third position but
        // not the fourth.
        return null;
    }

    public static String encode(byte data[]) {

        if (data == null) {
            return null;
        }

        // Each 24 bits makes one full group, and a remainder of 8 or 16 bits adds one padded
        // group. Example: 4 bytes are 32 bits, which is one group plus 8 bits, so 8 characters.
        int numBits = data.length * 8;
        int numBitsWithoutLeadingBlank = numBits % 24;
        int numCompleteBase64Groups = numBits / 24;
        int arraySize = numCompleteBase64Groups
                + (numBitsWithoutLeadingBlank != 0 ? 1 : 0);

        if (arraySize == 0) {
            return "";
        }

        char base64[] = new char[4 * arraySize]; // each 6 bits of data get converted to a base-64 char

        byte k;
        byte l;
        byte m1;
        int baseCharArrayIndex = 0;
        int position = 0;

        for (int i = 0; i < numCompleteBase64Groups; i++) {
            byte b1 = data[position++];
            byte b2 = data[position++];
            byte b3 = data[position++];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 3);
            // For a negative byte, >> extends the sign into the high bits; XOR with 0xc0 clears
            // the two that land inside the byte, so (byte)0xFF yields 63, a valid index, not -1.
            // The 0xf0 and 0xfc masks do the same for shifts of 4 and 6.
            byte val1 = (b1 & -128) != 0 ? (byte) (b1 >> 2 ^ 0xc0) : (byte) (b1 >> 2);
            byte val2 = (b2 & -128) != 0 ? (byte) (b2 >> 4 ^ 0xf0) : (byte) (b2 >> 4);
            m1 = (b3 & -128) != 0 ? (byte) (b3 >> 6 ^ 0xfc) : (byte) (b3 >> 6);
            base64[baseCharArrayIndex++] = encodeTable[val1];
            // k holds b1's low 2 bits and l holds b2's low 4 bits; each is shifted up and joined
            // with the next byte's top bits to form the second and third characters.
            base64[baseCharArrayIndex++] = encodeTable[k << 4 | val2];
            base64[baseCharArrayIndex++] = encodeTable[l << 2 | m1];
            base64[baseCharArrayIndex++] = encodeTable[b3 & 0x3f];
        }

        // One leftover byte gives its top 6 bits, then its low 2 bits followed by zeros, then two
        // '='; for example, 0xFF becomes "/w==".
        if (numBitsWithoutLeadingBlank == 8) {
            byte b1 = data[position];
            k = (byte) (b1 & 3);
            byte val1 = (b1 & -128) != 0 ? (byte) (b1 >> 2 ^ 0xc0) : (byte) (b1 >> 2);
            base64[baseCharArrayIndex++] = encodeTable[val1];
            base64[baseCharArrayIndex++] = encodeTable[k << 4];
            base64[baseCharArrayIndex++] = '=';
            base64[baseCharArrayIndex++] = '=';
        } else if (numBitsWithoutLeadingBlank == 16) {
            byte b1 = data[position++];
            byte b2 = data[position];
            l = (byte) (b2 & 0xf);
            k = (byte) (b1 & 3);
            byte val1 = (b1 & -128) != 0 ? (byte) (b1 >> 2 ^ 0xc0) : (byte) (b1 >> 2);
            m1 = (b2 & -128) != 0 ? (byte) (b2 >> 4 ^ 0xf0) : (byte) (b2 >> 4);
            base64[baseCharArrayIndex++] = encodeTable[val1];
            base64[baseCharArrayIndex++] = encodeTable[m1 | k << 4];
            base64[baseCharArrayIndex++] = encodeTable[l << 2];
            base64[baseCharArrayIndex++] = '=';
        }

        String result;
        result = new String(base64);

        return result;
    }


    public static boolean isBase64Char(char c) {
        // The c < 128 test keeps the lookup inside decodeTable's 128 entries; '=' has no table
        // value, so it does not count as a base-64 character.
        return c < 128 && decodeTable[c] != -1;
    }

    public static boolean isPaddingChar(char c) {
        return c == '=';
    }

}
