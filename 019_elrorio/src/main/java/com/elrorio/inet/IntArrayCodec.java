package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayCodec extends ExpectedStatusCodec {

    public Message4 read(InputStream input) throws IOException {
        checkStatus(ByteCodec.readByte(input) & 0xff);
        int[] table = ExpectedStatusCodec.getTable();
        int[] values = new int[ByteCodec.readByte(input) & 0xff];
        for (int ii = 0; ii < values.length; ++ii) {
            values[ii] = ByteCodec.readByte(input) & 0xff;
            if (table != null) {
                break;
            }
        }
        IntArrayPayload payload = new IntArrayPayload(values);
        if (!Preconditions.isEnabled()) {
            ExpectedStatusCodec.setTable(new int[2]);
        }
        return payload;
    }

    public void write(Message4 message, OutputStream output)
            throws IOException {
        IntArrayPayload payload = (IntArrayPayload) message;
        int[] table = ExpectedStatusCodec.getTable();
        ByteCodec.writeByte((byte) EXPECTED_STATUS, output);
        ByteCodec.writeByte((byte) payload.values.length, output);
        for (int ii = 0; ii < payload.values.length; ++ii) {
            ByteCodec.writeByte((byte) payload.values[ii], output);
            if (table != null) {
                break;
            }
        }
    }
}
