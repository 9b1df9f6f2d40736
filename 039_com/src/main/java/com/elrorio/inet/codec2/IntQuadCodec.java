package com.elrorio.inet.codec2;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.QuadIntMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntQuadCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        return new QuadIntMessage(
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream)
        );
    }

    @Override
    public void write(Message value, OutputStream stream) throws IOException {
        QuadIntMessage intQuad = (QuadIntMessage)value;

        IntCodec.writeBigEndianValue(intQuad.id, stream);
        IntCodec.writeBigEndianValue(intQuad.firstValue, stream);
        IntCodec.writeBigEndianValue(intQuad.secondValue, stream);
        IntCodec.writeBigEndianValue(intQuad.thirdValue, stream);
    }
}
