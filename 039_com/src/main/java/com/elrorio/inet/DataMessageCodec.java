package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataMessageCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream inputStream) throws IOException {
        int sequence = ShortCodec.readBigEndianValue(inputStream) & 0xffff;
        byte[] data = StreamUtils.readFully(new byte[inputStream.available()], inputStream);
        return new DataMessage2(sequence, data);
    }

    @Override
    public void write(Message4 message, OutputStream outputStream) throws IOException {
        DataMessage2 dataMessage = (DataMessage2) message;
        ShortCodec.writeBigEndianValue((short) dataMessage.sequence, outputStream);
        outputStream.write(dataMessage.data, dataMessage.offset, dataMessage.length);
    }

}
