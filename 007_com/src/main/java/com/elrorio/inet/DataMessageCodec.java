package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int seq = ShortCodec.readBigEndianValue(in) & 0xFFFF;

        byte[] data = IoUtils.readFully(new byte[in.available()], in);

        return new DataMessage(seq, data);
    }

    @Override
    public void write(Message data, OutputStream out) throws IOException {
        DataMessage msg = (DataMessage)data;

        ShortCodec.writeBigEndianValue((short)msg.sequence, out);

        out.write(msg.data, msg.offset, msg.length);
    }
}
