package com.elrorio.inet.codec;

import com.elrorio.inet.BigIntegerIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.MessageJ;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class BigIntPairCodec implements DataCodec<Message> {

    public Message read(InputStream is) throws IOException {
        BigInteger a = BigIntegerIO.readBigInteger(is);
        BigInteger b = BigIntegerIO.readBigInteger(is);
        return new MessageJ(a, b);
    }

    public void write(Message msg, OutputStream os) throws IOException {
        MessageJ jMsg = (MessageJ) msg;
        BigIntegerIO.writeBigInteger(jMsg.first, os);
        BigIntegerIO.writeBigInteger(jMsg.second, os);
    }
}
