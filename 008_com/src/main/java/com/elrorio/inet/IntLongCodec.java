package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encoder and decoder for {@link TimestampedMessage}
 *
 * @see TimestampedMessage
 */
public class IntLongCodec implements DataCodec<AbstractEndpoint> {
    public AbstractEndpoint read(InputStream inputStream) throws IOException {
        int value = IntCodec.readBigEndianValue(inputStream);
        long timestamp = LongCodec.readBigEndianValue(inputStream);

        return new TimestampedMessage(value, timestamp);
    }

    public void write(AbstractEndpoint message, OutputStream outputStream) throws IOException {
        TimestampedMessage timestampedMessage = (TimestampedMessage) message;

        IntCodec.writeBigEndianValue(timestampedMessage.value, outputStream);
        LongCodec.writeBigEndianValue(timestampedMessage.timestamp, outputStream);
    }
}
