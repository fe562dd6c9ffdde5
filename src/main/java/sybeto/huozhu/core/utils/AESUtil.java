/*
 * Turns text into Base64 cipher text and back with the app key. Each direction builds a new Cipher
 * through cipher(mode), so calls share no cipher state. Crypto failures come out as unchecked
 * exceptions.
 */
package sybeto.huozhu.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the app key; cipher text travels as Base64 (no line breaks).
 */
public class AESUtil {

    /** The app key (16 bytes: AES-128), shared with the backend. */
    public static final String KEY = "hz@OrderList#16b";

    public static String encrypt(String text) {
        try {
            // UTF-8 bytes go through the cipher and are then Base64-encoded.
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    public static String decrypt(String base64) {
        try {
            // Input that is not valid Base64 makes the decoder throw IllegalArgumentException even
            // before the cipher runs.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // Wrong key or broken padding ends up here as IllegalArgumentException too.
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
