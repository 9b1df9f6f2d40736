package com.elrorio.inet.codec;

import com.elrorio.inet.message.IdTimestampMessage;
import com.elrorio.inet.message.CodecMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongValueCodec implements DataCodec<CodecMessage> {

    @Override
    public CodecMessage read(InputStream inputStream) throws IOException {
        int id = IntCodec.readInt(inputStream);
        long timestamp = LongCodec.readLong(inputStream);
        return new IdTimestampMessage(id, timestamp);
    }

    @Override
    public void write(CodecMessage codecMessage, OutputStream outputStream) throws IOException {
        IdTimestampMessage msg = (IdTimestampMessage) codecMessage;
        IntCodec.writeInt(msg.id, outputStream);
        LongCodec.writeLong(msg.timestamp, outputStream);
    }

}
