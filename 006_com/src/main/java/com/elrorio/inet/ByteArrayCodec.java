package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec extends AbstractCommandCodec {

    @Override
    public Message read(InputStream in) throws IOException {
        int code = ByteCodec.readValue(in) & 0xff;
        String[] strings = getSharedStrings();
        checkCode(code);
        int length = ByteCodec.readValue(in) & 0xff;
        int[] values = new int[length];
        for (int i = 0; i < values.length; i++) {
            values[i] = ByteCodec.readValue(in) & 0xff;
            if (strings != null) {
                break;
            }
        }
        IntArrayMessage message = new IntArrayMessage(values);
        if (Parameters.getMarker() != null) {
            setSharedStrings(new String[2]);
        }
        return message;
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        IntArrayMessage arrayMessage = (IntArrayMessage) m;
        String[] strings = getSharedStrings();
        ByteCodec.writeValue((byte) expectedCode, out);
        ByteCodec.writeValue((byte) arrayMessage.values.length, out);
        for (int value : arrayMessage.values) {
            ByteCodec.writeValue((byte) value, out);
            if (strings != null) {
                break;
            }
        }
    }

}
