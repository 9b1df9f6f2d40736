package com.elrorio.inet.keyexchange.serializers;

import com.elrorio.inet.keyexchange.messages.CompositeMessage;
import com.elrorio.inet.keyexchange.messages.KeyExchangeMessage;
import com.elrorio.util.Timestamp;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codecs.BooleanCodec;
import com.elrorio.util.io.codecs.LongCodec;
import com.elrorio.util.io.codecs.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RecordMessageSerializer implements Codec<KeyExchangeMessage> {
    public RecordMessageSerializer() {
    }

    @Override
    public KeyExchangeMessage read(InputStream in) throws IOException {
        String name = StringCodec.read(StandardCharsets.UTF_8, in);
        long value = LongCodec.read(in);
        Timestamp timestamp = Timestamp.of(LongCodec.read(in));
        boolean firstFlag = BooleanCodec.read(in);
        boolean secondFlag = BooleanCodec.read(in);
        return new CompositeMessage(name, value, timestamp, firstFlag, secondFlag);
    }

    @Override
    public void write(KeyExchangeMessage message, OutputStream out) throws IOException {
        CompositeMessage composite = (CompositeMessage)message;
        StringCodec.write(composite.name, StandardCharsets.UTF_8, out);
        LongCodec.write(composite.value, out);
        LongCodec.write(composite.timestamp.value(), out);
        BooleanCodec.write(composite.firstFlag, out);
        BooleanCodec.write(composite.secondFlag, out);
    }
}
