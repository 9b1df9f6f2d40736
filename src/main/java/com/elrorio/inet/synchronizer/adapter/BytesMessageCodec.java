package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesMessageCodec implements DataCodec<MessageCodecBase> {

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        byte[] bytes = IntByteArrayCodec.readBigEndianValue(inputStream);
        return new RenameResponse(bytes);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(((RenameResponse) message).bytes, outputStream);
    }
}
