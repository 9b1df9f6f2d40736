package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.util.io.IntegerCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.Serializer;

public class RequestCodec implements Serializer<ChannelEndpoint> {
    @Override
    public ChannelEndpoint read(InputStream is) throws IOException {
        return new DelayedMessage(IntegerCodec.readIntBigEndian(is),LongCodec.readLong(is));
    }

    @Override
    public void write(ChannelEndpoint message, OutputStream os) throws IOException {
        DelayedMessage req = (DelayedMessage) message;
        IntegerCodec.writeIntBigEndian(req.channelId,os);
        LongCodec.writeLong(req.delay,os);
    }
}
