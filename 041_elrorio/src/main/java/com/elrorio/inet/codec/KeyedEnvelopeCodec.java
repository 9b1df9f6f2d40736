package com.elrorio.inet.codec;

import com.elrorio.inet.TextStreams;
import com.elrorio.inet.message.BodyPayload;
import com.elrorio.inet.message.KeyedBodyMessage;
import com.elrorio.inet.message.KeyedPlainMessage;
import com.elrorio.inet.message.NamedMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.BooleanStreams;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class KeyedEnvelopeCodec implements MessageBodyCodec {
    private final DataCodec<PublicKey> keyCodec;
    private final DataCodec<BodyPayload> bodyCodec;

    public KeyedEnvelopeCodec(DataCodec<PublicKey> keyCodec, DataCodec<BodyPayload> bodyCodec) {
        Preconditions.checkNotNull(keyCodec);
        this.keyCodec = keyCodec;
        Preconditions.checkNotNull(bodyCodec);
        this.bodyCodec = bodyCodec;
    }


    @Override
    public NamedMessage readBody(InputStream is, String uid, String sessionId) throws IOException {
        boolean state = BooleanStreams.readBoolean(is);
        
        NamedMessage message;

        String keyId;
        PublicKey publicKey;
        byte[] keyBytes;
        BodyPayload body;
        String keyId1;
        PublicKey pk;
        byte[] keyBytes1;
        
        if (state) {
            keyId = TextStreams.readAsciiString(is);
            keyBytes = TextStreams.readBytes(is);
            publicKey = keyCodec.read(new ByteArrayInputStream(keyBytes));
            body = bodyCodec.read(is);
            message = new KeyedBodyMessage(uid, sessionId, keyId, publicKey, body);
        }

        else {
            keyId1 = TextStreams.readAsciiString(is);
            keyBytes1 = TextStreams.readBytes(is);
            pk = keyCodec.read(new ByteArrayInputStream(keyBytes1));
            message = new KeyedPlainMessage(uid, sessionId, keyId1, pk);
        }
        
        return message;
    }

    @Override
    public void writeBody(NamedMessage message, OutputStream os) throws IOException {

        boolean z = MessageCodec.isDisabled();
        KeyedBodyMessage keyedBodyMessage;
        KeyedPlainMessage keyedPlainMessage;
        ByteArrayOutputStream baos;
        ByteArrayOutputStream baos1;

        if (message instanceof KeyedBodyMessage) {
            keyedBodyMessage = (KeyedBodyMessage) message;
            BooleanStreams.writeBoolean(true, os);
            
            TextStreams.writeAsciiString(keyedBodyMessage.keyId, os);
            
            baos = new ByteArrayOutputStream();
            keyCodec.write(keyedBodyMessage.publicKey, baos);
            TextStreams.writeBytesRange(baos.buffer(), 0, baos.position(), os);
            bodyCodec.write(keyedBodyMessage.payload, os);
            
            if (!z) {
                return;
            }
        }

        keyedPlainMessage = (KeyedPlainMessage) message;
        BooleanStreams.writeBoolean(false, os);
        TextStreams.writeAsciiString(keyedPlainMessage.keyId, os);
        baos1 = new ByteArrayOutputStream();
        keyCodec.write(keyedPlainMessage.publicKey, baos1);
        TextStreams.writeBytesRange(baos1.buffer(), 0, baos1.position(), os);
        
    }
}
