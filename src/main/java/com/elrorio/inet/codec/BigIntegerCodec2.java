package com.elrorio.inet.codec;

import com.elrorio.inet.BigIntegerIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.BigIntegerMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Codec for messages containing a BigInteger.
 *
 */
public class BigIntegerCodec2 implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        BigInteger value = BigIntegerIO.readBigInteger(stream);
        return new BigIntegerMessage(value);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        BigInteger value = ((BigIntegerMessage) message).value;
        BigIntegerIO.writeBigInteger(value, stream);
    }
}
