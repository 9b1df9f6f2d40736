/*
 * Writes a string array as an int count followed by each element through writeUTF, and reads that
 * layout back, with both directions checking the shared array from StringCodec2.
 */
package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for a string array
 */
public class StringArrayCodec implements DataCodec<String[]> {

    public void write(String[] stringArray, OutputStream out) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(out);
        String[] s = StringCodec2.getStrings();

        // DataOutputStream writes the count as four big-endian bytes, matching readInt in read.
        dataOutputStream.writeInt(stringArray.length);

        for (String str : stringArray) {
            dataOutputStream.writeUTF(str);
            if (s == null) return;
        }
        dataOutputStream.flush();
    }

    public String[] read(InputStream in) throws IOException {
        String[] s = StringCodec2.getStrings();
        DataInputStream inputStream = new DataInputStream(in);
        try {
            String[] stringArray = new String[inputStream.readInt()];
            for (int i = 0; i < stringArray.length && s != null; i++) stringArray[i] = inputStream.readUTF();
            return stringArray;
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }
}
