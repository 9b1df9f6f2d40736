package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.elrorio.ByteCodec;
import com.elrorio.util.io.IntegerCodec;
import com.elrorio.Serializer;

public class TypedMessageCodec implements Serializer<Message2> {

    @Override
    public Message2 read(InputStream is) throws IOException {

        int count = IntegerCodec.readIntBigEndian(is);
        int code = ByteCodec.readByte(is) & 0xff;

        return new CountedPayload(count, TransferState.fromCode(code));
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {

        CountedPayload msg = (CountedPayload) message;

        IntegerCodec.writeIntBigEndian(msg.count, os);
        ByteCodec.writeByte((byte) msg.payload.code, os);
    }
}
