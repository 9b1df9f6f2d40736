package com.elrorio.inet.codec2;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.TripleIntMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntTripleCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        return new TripleIntMessage(
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream),
                IntCodec.readBigEndianValue(stream)
        );
    }

    @Override
    public void write(Message value, OutputStream stream) throws IOException {
        TripleIntMessage intTriple = (TripleIntMessage)value;

        IntCodec.writeBigEndianValue( intTriple.id, stream);
        IntCodec.writeBigEndianValue( intTriple.firstValue, stream);
        IntCodec.writeBigEndianValue( intTriple.secondValue, stream);
    }
}
