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
            // Characters outside the alphabet, '=' included, stay -1, which is how isBase64Char
            // rejects them.
            decodeTable[i] = (byte) -1;
        }

        for (i = 'Z'; i >= 'A'; i--) // upper case decoding
        {
            byte byte1 = (byte) (i - 65);
            decodeTable[i] = byte1;
        }
        for (i = 'z'; i >= 'a'; i--) {
            byte byte2 = (byte) (i - 97 + 26);
            decodeTable[i] = byte2;
        }
        for (i = '9'; i >= '0'; i--) {
            byte byte3 = (byte) (i - 48 + 52);
            decodeTable[i] = byte3;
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

        // Whitespace is dropped by compacting the kept characters to the front of this same array;
        // rawLength counts them.
        char ac[] = s.toCharArray();
        if (ac == null) {
            return new byte[0];
        }

        int rawLength = 0;
        for (int k1 = 0; k1 < ac.length; k1++) {
            if (ac[k1] != ' ' && ac[k1] != '\r' && ac[k1] != '\n' && ac[k1] != '\t') {
                ac[rawLength++] = ac[k1];
            }
        }

        // Counted after whitespace removal, so "QUJD\nRA==" has 8 characters and makes two groups.
        if (rawLength % 4 != 0) {
            return null;
        }

        int numEncodedGroups = rawLength / 4;
        if (numEncodedGroups == 0) {
            return (new byte[0]);
        }

        // Sized for full groups; a padded last group makes the result one or two bytes shorter and
        // it is copied out.
        byte abyte0[] = new byte[numEncodedGroups * 3];
        int encodedPos = 0;
        int decodedPos = 0;

        int chunk;
        // Every group but the last must be four alphabet characters; any '=' here returns null.
        for (chunk = 0; chunk < numEncodedGroups - 1; chunk++) {
            char c1 = ac[encodedPos++]; // read 4 characters from the encoded string (maps to 3 bytes)
            if (!isBase64Char(c1)) {
                return null;
            }

            char c2 = ac[encodedPos++];
            if (!isBase64Char(c2)) {
                return null;
            }

            char c3 = ac[encodedPos++];
            if (!isBase64Char(c3)) {
                return null;
            }

            char c4 = ac[encodedPos++];
            if (!isBase64Char(c4)) {
                return null;
            }

            byte abyte3 = decodeTable[c1]; // convert the 4 characters to bytes
            byte abyte4 = decodeTable[c2];
            byte abyte5 = decodeTable[c3];
            byte abyte6 = decodeTable[c4];

            // Table values are 0..63 and never negative, so the right shifts bring in no sign
            // bits.
            abyte0[decodedPos++] = (byte) (abyte3 << 2 | abyte4 >> 4); // map these four bytes to three
            abyte0[decodedPos++] = (byte) ((abyte4 & 0xf) << 4 | abyte5 >> 2 & 0xf);
            abyte0[decodedPos++] = (byte) (abyte5 << 6 | abyte6);
        }

        char c1 = ac[encodedPos++]; // handle the last character group
        if (isBase64Char(c1)) {
            char c2 = ac[encodedPos++];
            if (isBase64Char(c2)) {
                byte abyte1 = decodeTable[c1];
                byte abyte2 = decodeTable[c2];

                char c3 = ac[encodedPos++]; // the last two characters may be padding
                char c4 = ac[encodedPos++];

                if (isBase64Char(c3) && isBase64Char(c4)) {
                    byte abyte7 = decodeTable[c3];
                    byte abyte8 = decodeTable[c4];
                    abyte0[decodedPos++] = (byte) (abyte1 << 2 | abyte2 >> 4);
                    abyte0[decodedPos++] = (byte) ((abyte2 & 0xf) << 4 | abyte7 >> 2 & 0xf);
                    abyte0[decodedPos++] = (byte) (abyte8 | abyte7 << 6);
                    return (abyte0);
                } else if (isPaddingChar(c3) && isPaddingChar(c4)) {
                    // With "xx==" only 8 bits are real, so the low 4 bits of the second character
                    // must be zero. "QQ==" gives 'Q'=16, which passes and decodes to the one byte
                    // 0x41.
                    if ((abyte2 & 0xf) != 0)
                        return null;
                    // Here decodedPos equals chunk * 3, the end of the full groups already
                    // written.
                    byte abyte10[] = new byte[chunk * 3 + 1];
                    System.arraycopy(abyte0, 0, abyte10, 0, chunk * 3);
                    abyte10[decodedPos] = (byte) (abyte1 << 2 | abyte2 >> 4);
                    return abyte10;
                } else if (!isPaddingChar(c3) && isPaddingChar(c4)) {
                    byte byte4 = decodeTable[c3];
                    // With "xxx=" 16 bits are real, so the low 2 bits of the third character must
                    // be zero.
                    if ((byte4 & 3) != 0) {
                        return null;
                    }
                    byte abyte9[] = new byte[chunk * 3 + 2];
                    System.arraycopy(abyte0, 0, abyte9, 0, chunk * 3);
                    abyte9[decodedPos++] = (byte) (abyte1 << 2 | abyte2 >> 4);
                    abyte9[decodedPos] = (byte) ((abyte2 & 0xf) << 4 | byte4 >> 2 & 0xf);
                    return abyte9;
                }
            }
        }

        // Reached when '=' is in the first two positions of the last group or only in the third.
        return null;
    }

    public static String encode(byte abyte0[]) {

        if (abyte0 == null) {
            return null;
        }

        // For 4 bytes this gives 32 bits, so there is one full group and 8 bits left over, and the
        // output is 8 characters ending "==".
        int numBits = abyte0.length * 8;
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
            byte byte1 = abyte0[position++];
            byte byte2 = abyte0[position++];
            byte byte3 = abyte0[position++];
            l = (byte) (byte2 & 0xf);
            k = (byte) (byte1 & 3);
            // >> on a negative byte copies in sign bits; XOR with 0xc0 clears them so the index
            // stays 0..63. Byte 0xFF gives 63.
            byte byte4 = (byte1 & -128) != 0 ? (byte) (byte1 >> 2 ^ 0xc0) : (byte) (byte1 >> 2);
            byte byte5 = (byte2 & -128) != 0 ? (byte) (byte2 >> 4 ^ 0xf0) : (byte) (byte2 >> 4);
            m1 = (byte3 & -128) != 0 ? (byte) (byte3 >> 6 ^ 0xfc) : (byte) (byte3 >> 6);
            base64[baseCharArrayIndex++] = encodeTable[byte4];
            base64[baseCharArrayIndex++] = encodeTable[k << 4 | byte5];
            base64[baseCharArrayIndex++] = encodeTable[l << 2 | m1];
            base64[baseCharArrayIndex++] = encodeTable[byte3 & 0x3f];
        }

        // One leftover byte needs two '=' and two leftover bytes need one.
        if (numBitsWithoutLeadingBlank == 8) {
            byte byte0 = abyte0[position];
            k = (byte) (byte0 & 3);
            byte byte6 = (byte0 & -128) != 0 ? (byte) (byte0 >> 2 ^ 0xc0) : (byte) (byte0 >> 2);
            base64[baseCharArrayIndex++] = encodeTable[byte6];
            base64[baseCharArrayIndex++] = encodeTable[k << 4];
            base64[baseCharArrayIndex++] = '=';
            base64[baseCharArrayIndex++] = '=';
        } else if (numBitsWithoutLeadingBlank == 16) {
            byte byte1 = abyte0[position++];
            byte byte2 = abyte0[position];
            l = (byte) (byte2 & 0xf);
            k = (byte) (byte1 & 3);
            byte byte7 = (byte1 & -128) != 0 ? (byte) (byte1 >> 2 ^ 0xc0) : (byte) (byte1 >> 2);
            m1 = (byte2 & -128) != 0 ? (byte) (byte2 >> 4 ^ 0xf0) : (byte) (byte2 >> 4);
            base64[baseCharArrayIndex++] = encodeTable[byte7];
            base64[baseCharArrayIndex++] = encodeTable[m1 | k << 4];
            base64[baseCharArrayIndex++] = encodeTable[l << 2];
            base64[baseCharArrayIndex++] = '=';
        }

        String result;
        result = new String(base64);

        return result;
    }


    public static boolean isBase64Char(char c) {
        // The c < 128 check keeps the index inside decodeTable.
        return c < 128 && decodeTable[c] != -1;
    }

    public static boolean isPaddingChar(char c) {
        return c == '=';
    }

}
