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

    @Override
    public Message read(InputStream stream)
            throws IOException {
        int count = IntCodec.readBigEndianValue(stream);
        int smr = IntCodec.readBigEndianValue(stream);
        int c = CodecEntry.getCounter();
        int smi = IntCodec.readBigEndianValue(stream);
        int state = IntCodec.readBigEndianValue(stream);
        byte[] data = ShortByteArrayCodec.readBigEndianValue(stream);
        Message message = new ByteArrayMessage(count, smr, smi, state, data);
        if (!Parameters.isActive()) {
            c++;
            CodecEntry.setCounter(c);
        }
        return message;
    }

    @Override
    public void write(Message message, OutputStream stream)
            throws IOException {
        ByteArrayMessage byteMsg = (ByteArrayMessage) message;
        IntCodec.writeBigEndianValue(byteMsg.code, stream);
        IntCodec.writeBigEndianValue(byteMsg.sequenceId, stream);
        int c = CodecEntry.getCounter();
        IntCodec.writeBigEndianValue(byteMsg.ackId, stream);
        IntCodec.writeBigEndianValue(byteMsg.state, stream);
        ShortByteArrayCodec.writeBigEndianValue(byteMsg.data, stream);
        if (c == 0) {
            return;
        }
        Parameters.setFlag(!Parameters.getFlag());
    }
}
