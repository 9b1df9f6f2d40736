package com.elrorio.inet.codec;

import com.elrorio.inet.message.IdPayloadMessage;
import com.elrorio.inet.message.CodecMessage;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec implements DataCodec<CodecMessage> {

    @Override
    public CodecMessage read(InputStream inputStream) throws IOException {
        int id = IntCodec.readInt(inputStream);
        byte[] value = StreamUtils.readFully(new byte[inputStream.available()], inputStream);
        return new IdPayloadMessage(id, value);
    }

    @Override
    public void write(CodecMessage codecMessage, OutputStream outputStream) throws IOException {
        IdPayloadMessage msg = (IdPayloadMessage) codecMessage;
        IntCodec.writeInt(msg.id, outputStream);
        outputStream.write(msg.payload);
    }

}
