package com.elrorio.inet.codec;

import com.elrorio.inet.BigIntegerIO;
import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.MessageL;
import com.elrorio.inet.messages.Signature2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

public class PublicKeyMessageCodec implements DataCodec<Message> {

    private final DataCodec<PublicKey> keyCodec;
    private final DataCodec<Signature2> payloadCodec;

    public PublicKeyMessageCodec(
        DataCodec<PublicKey> keyCodec, DataCodec<Signature2> payloadCodec) {

        Preconditions.requireNonNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.requireNonNull(payloadCodec);
        this.payloadCodec = payloadCodec;
    }

    public Message read(InputStream is) throws IOException {
        byte[] data = ByteArrayIO.readBytes(is);
        InputStream bis = new ByteArrayInputStream(data);

        PublicKey publicKey = keyCodec.read(bis);
        BigInteger id = BigIntegerIO.readBigInteger(is);
        Signature2 signature2 = payloadCodec.read(is);

        MessageL result = new MessageL(publicKey, id, signature2);
        result.encodedKey = data;
        return result;
    }

    public void write(Message msg, OutputStream os) throws IOException {
        MessageL ksm = (MessageL) msg;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        keyCodec.write(ksm.publicKey, bos);
        ByteArrayIO.writeBytes(bos.getBuffer(), 0, bos.size(), os);
        ksm.encodedKey = bos.toByteArray();

        BigIntegerIO.writeBigInteger(ksm.id, os);
        payloadCodec.write(ksm.signature, os);
    }
}
