/*
 * Reads whole streams into memory as bytes or UTF-8 text, and leaves the stream open for the
 * caller to close.
 */
package com.zaltavo.lsmobileappbase.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

    private static final int BUFFER_SIZE = 4096;

    /**
     * Reads the stream to its end.
     */
    public static byte[] InputStreamTOByte(InputStream in) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count;
        // read returns -1 at the end and may fill only part of the buffer, so a 5000-byte stream
        // is copied as 4096 bytes and then 904.
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
            outStream.write(data, 0, count);
        }
        return outStream.toByteArray();
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String InputStreamTOString(InputStream in) throws IOException {
        return new String(InputStreamTOByte(in), "UTF-8");
    }
}
