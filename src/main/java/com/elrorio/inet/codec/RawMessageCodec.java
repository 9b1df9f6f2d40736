package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.RawMessage;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in)
            throws IOException {
        int code = IntCodec.readBigEndianValue(in);
        byte[] data = IoUtils.readFully(new byte[in.available()], in);
        return new RawMessage(code, data);
    }

    @Override
    public void write(Message message, OutputStream out)
            throws IOException {
        RawMessage rawMessage = (RawMessage) message;
        IntCodec.writeBigEndianValue(rawMessage.code, out);
        out.write(rawMessage.data);
    }
}
