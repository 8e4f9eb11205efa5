/*
 * Produces lowercase hex SHA-1 digests of strings, optionally cut to a prefix. SHA1 hashes the
 * ISO-8859-1 bytes, convertToHex turns the 20 digest bytes into 40 characters, and subStringSHA1
 * keeps the first characters.
 */
package io.brirelia.android.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * All The Hash Utilities We Need
 */
public class HashUtils {

    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // Masking after the shift drops sign extension, so byte 0xF0 gives 15 ('f') first. The
            // do-while then runs once more for the low nibble, exactly two passes per byte.
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String SHA1(String text)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // ISO-8859-1 encodes every char as one byte, so text.length() matches the byte array's
        // length.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }


    public static String subStringSHA1(String text, int length)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
       // length must lie between 0 and 40, or substring throws.
       return SHA1(text).substring(0,length);
   }

}
