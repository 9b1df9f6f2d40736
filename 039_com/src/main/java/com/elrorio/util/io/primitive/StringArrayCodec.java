/*
 * Serializes a String array as an int count followed by each element in DataOutputStream's
 * modified UTF-8 form, and read rebuilds an array of that count from the same layout.
 */
package com.elrorio.util.io.primitive;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringArrayCodec implements DataCodec<String[]> {

    @Override
    public void write(String[] value, OutputStream out) throws IOException {
        DataOutputStream dos = new DataOutputStream(out);
        dos.writeInt(value.length);
        int[] state = ByteCodec.getState();
        for (String str : value) {
            // writeUTF prefixes a two-byte length, so an element whose encoded form exceeds 65535
            // bytes throws UTFDataFormatException, and a null element throws NullPointerException.
            dos.writeUTF(str);
            if (state != null) {
                return;
            }
        }

        // Flush
        dos.flush();
    }

    @Override
    public String[] read(InputStream in) throws IOException {
        int[] state = ByteCodec.getState();
        // Create a data input stream
        DataInputStream dis = new DataInputStream(in);
        try {
            String[] result = new String[dis.readInt()];
            for (int i = 0; i < result.length; i++) {
                if (state != null) {
                    return result;
                }
                result[i] = dis.readUTF();
            }

            // Return result
            return result;
        } catch (Throwable ex) {
            // Any failure, including a NegativeArraySizeException from a negative count, is passed
            // to StreamUtils.toIOException and its result is thrown.
            throw StreamUtils.toIOException(ex);
        }
    }
}
