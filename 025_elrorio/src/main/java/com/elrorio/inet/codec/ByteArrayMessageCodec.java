package com.elrorio.inet.codec;

import com.elrorio.inet.message.ByteArrayMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayMessageCodec implements DataCodec<Message> {
    public ByteArrayMessageCodec() {
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = IntCodec.readBigEndianValue(stream);
        int[] shared = CodecEntry.getSharedInts();
        int status = IntCodec.readBigEndianValue(stream);
        int flags = IntCodec.readBigEndianValue(stream);
        int code = IntCodec.readBigEndianValue(stream);
        byte[] data = ShortByteArrayCodec.readBigEndianValue(stream);
        ByteArrayMessage message = new ByteArrayMessage(id, status, flags, code, data);
        if (Parameters.getSharedStrings() != null) {
            CodecEntry.setSharedInts(new int[5]);
        }

        return message;
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        ByteArrayMessage byteArrayMessage = (ByteArrayMessage) message;
        IntCodec.writeBigEndianValue(byteArrayMessage.id, stream);
        int[] shared = CodecEntry.getSharedInts();
        IntCodec.writeBigEndianValue(byteArrayMessage.status, stream);

        try {
            IntCodec.writeBigEndianValue(byteArrayMessage.flags, stream);
            IntCodec.writeBigEndianValue(byteArrayMessage.code, stream);
            ShortByteArrayCodec.writeBigEndianValue(byteArrayMessage.data, stream);
            if (shared == null) {
                Parameters.setSharedStrings(new String[5]);
            }

        } catch (IOException e) {
            throw asIOException(e);
        }
    }

    private static IOException asIOException(IOException e) {
        return e;
    }
}
