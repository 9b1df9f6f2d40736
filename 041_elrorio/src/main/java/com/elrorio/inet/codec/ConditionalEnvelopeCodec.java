package com.elrorio.inet.codec;

import com.elrorio.inet.TextStreams;
import com.elrorio.inet.message.NamedMessage;
import com.elrorio.inet.message.SingleEnvelopeMessage;
import com.elrorio.inet.message.StatusMessage;
import com.elrorio.util.io.BooleanStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConditionalEnvelopeCodec implements MessageBodyCodec {

    @Override
    public NamedMessage readBody(InputStream is, String uid, String sessionId) throws IOException {
        
        NamedMessage message;
        boolean state = BooleanStreams.readBoolean(is);
        
        String key;
        String data;
        String name;
        
        if (state) {
            key = TextStreams.readUtf8String(is);
            data = TextStreams.readUtf8String(is);
            message = new StatusMessage(uid, sessionId, key, data);
        }

        else {
            name = TextStreams.readUtf8String(is);
            message = new SingleEnvelopeMessage(uid, sessionId, name);
        }
        
        return message;
    }

    @Override
    public void writeBody(NamedMessage message, OutputStream os) throws IOException {
        boolean z = MessageCodec.isEnabled();
        StatusMessage statusMessage;
        
        SingleEnvelopeMessage singleEnvelopeMessage;
        
        if (message instanceof StatusMessage) {
            statusMessage = (StatusMessage) message;
            BooleanStreams.writeBoolean(true, os);
            TextStreams.writeUtf8String(statusMessage.key, os);
            TextStreams.writeUtf8String(statusMessage.data, os);
            
            if (z) {
                return;
            }
        }

        singleEnvelopeMessage = (SingleEnvelopeMessage) message;
        BooleanStreams.writeBoolean(false, os);
        TextStreams.writeUtf8String(singleEnvelopeMessage.body, os);

    }
}
