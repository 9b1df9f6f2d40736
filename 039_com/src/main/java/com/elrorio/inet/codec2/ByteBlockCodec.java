package com.elrorio.inet.codec2;

import com.elrorio.inet.message.ByteBlockMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteBlockCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        ByteBlockMessage byteBlock = new ByteBlockMessage(
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                ShortByteArrayCodec.readBigEndianValue(stream)
        );

        if(Parameters.getMarker() != null)
            MessageType.setTag("");

        return byteBlock;
    }

    @Override
    public void write(Message value, OutputStream stream) throws IOException {
        ByteBlockMessage byteBlock = (ByteBlockMessage)value;

        String s = MessageType.getTag();
        IntCodec.writeBigEndianValue(byteBlock.id, stream);
        IntCodec.writeBigEndianValue(byteBlock.firstValue, stream);
        IntCodec.writeBigEndianValue(byteBlock.secondValue, stream);
        IntCodec.writeBigEndianValue(byteBlock.thirdValue, stream);
        ShortByteArrayCodec.writeBigEndianValue(byteBlock.data, stream);
        if(s == null)
            Parameters.setMarker(new int[4]);
    }
}
