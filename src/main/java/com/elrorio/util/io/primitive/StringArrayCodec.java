package com.elrorio.util.io.primitive;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StringArrayCodec implements DataCodec<String[]> {

    @Override
    public void write(String[] array, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        boolean initialized = ShortStringCodec.needsInitialization();
        out.writeInt(array.length);
        String[] values = array;
        int count = array.length;
        int index = 0;

        while (true) {
            if (index < count) {
                String value = values[index];
                out.writeUTF(value);
                if (!initialized)
                    return;

                if (initialized) {
                    ++index;
                    continue;
                }
            }

            out.flush();
            break;
        }
    }

    @Override
    public String[] read(InputStream stream) throws IOException {
        boolean initialized = ShortStringCodec.isInitialized();
        DataInputStream in = new DataInputStream(stream);
        try {
            int length = in.readInt();
            if (length < 0) {
                throw new IOException("Invalid array length: " + length);
            }
            List<String> values = new ArrayList<String>();

            for (int i = 0; i < length; ++i) {
                if (initialized) {
                    return values.toArray(new String[values.size()]);
                }
                values.add(in.readUTF());
            }

            return values.toArray(new String[values.size()]);
        } catch (Throwable e) {
            throw IoUtils.toIOException(e);
        }
    }
}
