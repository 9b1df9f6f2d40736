package com.elrorio.inet.codec;

import com.elrorio.inet.BigIntegerIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.MessageK;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BigIntegerCodec implements DataCodec<Message> {

    public BigIntegerCodec() {
    }

    public Message read(InputStream is) throws IOException {
        BigInteger a = BigIntegerIO.readBigInteger(is);
        return new MessageK(a);
    }

    public void write(Message msg, OutputStream os) throws IOException {
        BigInteger a = ((MessageK) msg).value;
        BigIntegerIO.writeBigInteger(a, os);
    }
}
