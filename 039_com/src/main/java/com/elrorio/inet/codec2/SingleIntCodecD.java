package com.elrorio.inet.codec2;

import com.elrorio.inet.message.IntFieldMessage;
import com.elrorio.inet.message.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SingleIntCodecD implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        return new IntFieldMessage(IntCodec.readBigEndianValue(stream));
    }

    @Override
    public void write(Message value, OutputStream stream) throws IOException {
        IntFieldMessage singleInt = (IntFieldMessage)value;
        IntCodec.writeBigEndianValue( singleInt.id, stream);
    }
}
