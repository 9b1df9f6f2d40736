package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataMessageCodec implements DataCodec<Message2> {

    public Message2 read(final InputStream in) throws IOException {
        final byte[] bigEndianValue = IntByteArrayCodec.readBigEndianValue(in);
        return new DataMessage(bigEndianValue, 0, bigEndianValue.length);
    }

    public void write(final Message2 message, final OutputStream out) throws IOException {
        final DataMessage dataMessage = (DataMessage)message;
        IntByteArrayCodec.writeBigEndianValue(dataMessage.data, dataMessage.offset, dataMessage.length, out);
    }

}
