/*
 * Encrypts text with DES and returns the cipher bytes as upper-case hex. The hex form lets callers
 * put the result straight into a URL.
 */
package com.renrirel.rmtproject.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SymDesUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * DES/ECB/PKCS5Padding with the first 8 UTF-8 bytes of key. Returns the cipher text as
     * upper-case hex, or "" when encryption fails.
     */
    public static String encrypt(String key, String text) {
        try {
            // DESKeySpec uses only the first 8 key bytes. A key shorter than 8 bytes throws
            // InvalidKeyException, which the catch turns into "".
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // PKCS5 padding always adds 1 to 8 bytes. 5 text bytes give 8 cipher bytes (16 hex
            // chars); 8 text bytes give 16 (32 hex chars).
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble first. The 0x0F mask drops sign extension, so byte -1 (0xFF) gives
                // "FF" instead of an index out of range.
                sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
