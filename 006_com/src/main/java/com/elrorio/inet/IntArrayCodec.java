package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec extends AbstractMessageCodec {

    @Override
    public Message2 read(InputStream is) throws IOException {
        int version = ByteCodec.readValue(is) & 0xFF;
        String[] originalStrings = getStrings();
        checkVersion(version);
        int[] array = new int[ByteCodec.readValue(is) & 0xFF];
        for (int i = 0; i < array.length; i++) {
            array[i] = ByteCodec.readValue(is) & 0xFF;
            if (originalStrings != null) break;
        }

        IntArrayMessage intArrayMessage = new IntArrayMessage(array);
        if (Parameters.getFlags() == null) setStrings(new String[3]);
        return intArrayMessage;
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        IntArrayMessage intArrayMessage = (IntArrayMessage) message;
        String[] originalStrings = getStrings();
        ByteCodec.writeValue((byte) VERSION, os);
        ByteCodec.writeValue((byte) intArrayMessage.values.length, os);

        for (int i = 0; i < intArrayMessage.values.length; i++) {
            ByteCodec.writeValue((byte) intArrayMessage.values[i], os);
            if (originalStrings != null) break;
        }
    }
}
