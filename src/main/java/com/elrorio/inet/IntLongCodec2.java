package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntLongCodec2 implements DataCodec<AbstractEndpoint> {

    public AbstractEndpoint read(InputStream in) throws IOException {
        int id = IntCodec.readBigEndianValue(in);
        long microtime = LongCodec.readBigEndianValue(in);
        return new TimedMessage(id, microtime);
    }

    public void write(AbstractEndpoint packet, OutputStream out) throws IOException {
        TimedMessage noDeliveryMessage = (TimedMessage) packet;
        IntCodec.writeBigEndianValue(noDeliveryMessage.id, out);
        LongCodec.writeBigEndianValue(noDeliveryMessage.offset, out);
    }
}
