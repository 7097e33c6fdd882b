/*
 * Turns a string into gzip bytes of its UTF-8 form, then into one line of Base64 text.
 */
package com.aldavio.sdk.msdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class ZipString {
    /**
     * The string gzip-compressed, as Base64 text (no line breaks).
     */
    public static String json2ZipString(String str) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Read only after the try block closed the gzip stream, which writes its trailer; bytes
        // taken earlier would be incomplete.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
