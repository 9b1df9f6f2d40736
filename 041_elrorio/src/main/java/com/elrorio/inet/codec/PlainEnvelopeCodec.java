package com.elrorio.inet.codec;

import com.elrorio.inet.ListStreams;
import com.elrorio.inet.TextStreams;
import com.elrorio.inet.message.ListMessage;
import com.elrorio.inet.message.NamedMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PlainEnvelopeCodec implements MessageBodyCodec {

    @Override
    public NamedMessage readBody(InputStream is, String uid, String sessionId) throws IOException {
        String label = TextStreams.readAsciiString(is);
        List<String> items = ListStreams.readListUtf8(is);
        return new ListMessage(uid, sessionId, label, items);
    }

    @Override
    public void writeBody(NamedMessage message, OutputStream os) throws IOException {
        ListMessage listMessage = (ListMessage) message;
        TextStreams.writeUtf8String(listMessage.label, os);
        ListStreams.writeListUtf8(listMessage.items, os);
    }
}
