package com.elrorio.util.io.primitive;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StringArrayCodec implements DataCodec<String[]> {

    /**
     * {@inheritDoc}
     *
     * @param value value
     * @param out   output stream
     * @throws IOException IO error
     */
    public void write(String[] value, OutputStream out) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(out);

        dataOutputStream.writeInt(value.length);

        for (String element : value) {
            dataOutputStream.writeUTF(element);
        }

        dataOutputStream.flush();
    }

    /**
     * {@inheritDoc}
     *
     * @param in input stream
     * @return value read from input stream
     * @throws IOException IO error
     */
    public String[] read(InputStream in) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(in);

        try {
            int length = dataInputStream.readInt();
            if (length < 0) {
                throw new IOException("Invalid array size: " + length);
            }
            List<String> elements = new ArrayList<String>(Math.min(length, 1024));

            for (int i=0; i<length; i++) {
                elements.add(dataInputStream.readUTF());
            }

            return elements.toArray(new String[elements.size()]);
        } catch (Throwable throwable) {
            throw IOTools.ioException(throwable);
        }
    }

}
