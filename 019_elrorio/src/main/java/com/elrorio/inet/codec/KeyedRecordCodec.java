package com.elrorio.inet.codec;

import com.elrorio.inet.Message5;
import com.elrorio.inet.StringStreams;
import com.elrorio.inet.message.KeyedRecordMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class KeyedRecordCodec
    implements DataCodec<Message5> {

    private final DataCodec<PublicKey> keyCodec;

    public KeyedRecordCodec(DataCodec<PublicKey> keyCodec) {
        Preconditions.checkNotNull(keyCodec);
        this.keyCodec = keyCodec;
    }

    @Override
    public Message5 read(InputStream is) throws IOException {
        String name = StringStreams.readAscii(is);
        byte[] keyBytes = StringStreams.readBytes(is);
        PublicKey key = keyCodec.read(new ByteArrayInputStream(keyBytes));
        return new KeyedRecordMessage(name, key);
    }

    @Override
    public void write(Message5 message, OutputStream os) throws IOException {
        KeyedRecordMessage msg5 = (KeyedRecordMessage) message;
        StringStreams.writeAscii(msg5.name, os);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        keyCodec.write(msg5.key, bos);
        StringStreams.writeBytes(bos.buffer(), 0, bos.position(), os);
    }
}
