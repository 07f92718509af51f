package com.a.a.sdk;

/**
 * Base64 coding one block at a time: callers hand in groups of up to 3 bytes, or blocks of 4
 * characters.
 */
public class Base64Util
{

    // Option bit 16 selects the URL-safe alphabet, where '-' and '_' stand for '+' and '/'.
    static final int URL_SAFE = 16;

    private static final byte standardAlphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte urlSafeAlphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    private static final byte standardDecodabet[] = buildDecodeTable(standardAlphabet);
    private static final byte urlSafeDecodabet[] = buildDecodeTable(urlSafeAlphabet);

    /**
     * Maps each 7-bit character to its 6-bit value. '=' is -1, white space is -5 and any other
     * character is -9, so values above -5 are the ones a block may hold.
     */
    private static byte[] buildDecodeTable(byte alphabet[])
    {
        byte table[] = new byte[128];
        for(int i = 0; i < table.length; i++)
            table[i] = -9;
        table['\t'] = table['\n'] = table['\r'] = table[' '] = -5;
        table['='] = -1;
        // Filled last, so each alphabet character overwrites the -9 default; '=' and white space
        // are not in either alphabet, so their values stay.
        for(int i = 0; i < alphabet.length; i++)
            table[alphabet[i]] = (byte)i;
        return table;
    }

    private static byte[] getAlphabet(int options)
    {
        return (options & URL_SAFE) != 0 ? urlSafeAlphabet : standardAlphabet;
    }

    public static byte[] getDecodeTable(int options)
    {
        return (options & URL_SAFE) != 0 ? urlSafeDecodabet : standardDecodabet;
    }

    /**
     * Encodes the first len (1 to 3) bytes of src into the 4 bytes of out, padded with '='.
     */
    public static byte[] encodeBlock(byte out[], byte src[], int len, int options)
    {
        byte alphabet[] = getAlphabet(options);
        // For the two bytes 0x4D 0x61 ("Ma"), bits is 0x4D6100, whose 6-bit groups are 19, 22 and
        // 4, giving "TWE=".
        int bits = (src[0] & 0xff) << 16
                | (len > 1 ? (src[1] & 0xff) << 8 : 0)
                | (len > 2 ? (src[2] & 0xff) : 0);
        out[0] = alphabet[(bits >>> 18) & 0x3f];
        out[1] = alphabet[(bits >>> 12) & 0x3f];
        out[2] = len > 1 ? alphabet[(bits >>> 6) & 0x3f] : (byte)'=';
        out[3] = len > 2 ? alphabet[bits & 0x3f] : (byte)'=';
        return out;
    }

    /**
     * Decodes the 4 characters at srcOff into dest at destOff and returns the number of bytes
     * written: 1 or 2 when the block ends in padding, 3 otherwise.
     */
    public static int decodeBlock(byte src[], int srcOff, byte dest[], int destOff, int options)
    {
        byte decodabet[] = getDecodeTable(options);
        // & 0x7f keeps the index inside the 128-entry table for bytes above 127, and & 0x3f keeps
        // every entry to 6 bits before it is shifted.
        int bits = (decodabet[src[srcOff] & 0x7f] & 0x3f) << 18
                | (decodabet[src[srcOff + 1] & 0x7f] & 0x3f) << 12;
        dest[destOff] = (byte)(bits >>> 16);
        // A '=' in the third place means the block held one byte, and the fourth character is
        // never read.
        if(src[srcOff + 2] == '=')
            return 1;
        bits |= (decodabet[src[srcOff + 2] & 0x7f] & 0x3f) << 6;
        dest[destOff + 1] = (byte)(bits >>> 8);
        if(src[srcOff + 3] == '=')
            return 2;
        bits |= decodabet[src[srcOff + 3] & 0x7f] & 0x3f;
        dest[destOff + 2] = (byte)bits;
        return 3;
    }

    /**
     * Encodes with the URL-safe alphabet and no line breaks, so the result can serve as a file
     * name.
     */
    public static String encodeBytes(byte bytes[])
    {
        StringBuilder sb = new StringBuilder();
        byte block[] = new byte[3];
        byte out[] = new byte[4];
        // The last round takes the 1 or 2 leftover bytes, so 5 bytes give 8 characters ending in
        // one '='. Empty input gives "".
        for(int i = 0; i < bytes.length; i += 3)
        {
            int len = Math.min(3, bytes.length - i);
            // Bytes of block past len keep values from the previous round, but encodeBlock reads
            // only the first len.
            System.arraycopy(bytes, i, block, 0, len);
            sb.append(new String(encodeBlock(out, block, len, URL_SAFE)));
        }
        return sb.toString();
    }
}
