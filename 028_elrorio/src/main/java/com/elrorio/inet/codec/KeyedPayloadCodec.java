package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.KeyInfo;
import com.elrorio.inet.messages.KeyedMessage;
import com.elrorio.inet.messages.KeyedSimpleMessage;
import com.elrorio.inet.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.BooleanIo;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class KeyedPayloadCodec implements PayloadCodec {

    private final DataCodec<PublicKey> keyCodec;
    private final DataCodec<KeyInfo> extraCodec;

    public KeyedPayloadCodec(DataCodec<PublicKey> keyCodec, DataCodec<KeyInfo> extraCodec) {
        Preconditions.checkNotNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.checkNotNull(extraCodec);
        this.extraCodec = extraCodec;
    }

    @Override
    public Message read(InputStream is, String name, String id) throws IOException {
        if (BooleanIo.readBoolean(is)) {
            String keyName = ByteStringIo.readString(is);
            byte[] keyBytes = ByteStringIo.readBytes(is);
            PublicKey key = keyCodec.read(new ByteArrayInputStream(keyBytes));
            KeyInfo keyInfo = extraCodec.read(is);
            return new KeyedMessage(name, id, keyName, key, keyInfo);
        } else {
            String keyName = ByteStringIo.readString(is);
            byte[] keyBytes = ByteStringIo.readBytes(is);
            PublicKey key = keyCodec.read(new ByteArrayInputStream(keyBytes));
            return new KeyedSimpleMessage(name, id, keyName, key);
        }
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        if (m instanceof KeyedMessage) {
            KeyedMessage keyedMessage = (KeyedMessage) m;
            BooleanIo.writeBoolean(true, os);
            ByteStringIo.writeString(keyedMessage.value, os);
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            keyCodec.write(keyedMessage.key, temp);
            ByteStringIo.writeBytes(temp.getBuffer(), 0, temp.size(), os);
            extraCodec.write(keyedMessage.keyInfo, os);
        } else {
            KeyedSimpleMessage keyedSimpleMessage = (KeyedSimpleMessage) m;
            BooleanIo.writeBoolean(false, os);
            ByteStringIo.writeString(keyedSimpleMessage.value, os);
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            keyCodec.write(keyedSimpleMessage.key, temp);
            ByteStringIo.writeBytes(temp.getBuffer(), 0, temp.size(), os);
        }
    }

}
