// Stand-in for Google Play services' com.google.android.gms.common.util.Hex (not served here):
// only stringToBytes, which the live presenter uses to read the hex cipher text of a question.
package com.google.android.gms.common.util;

public final class Hex {

    private Hex() {
    }

    /** Decodes a hex string, two characters per byte; odd length or a non-hex character throws. */
    public static byte[] stringToBytes(String hex) {
        int length = hex.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("Hex string has odd number of characters");
        }
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            bytes[i / 2] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
