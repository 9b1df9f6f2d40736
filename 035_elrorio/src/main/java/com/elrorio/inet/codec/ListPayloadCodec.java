package com.elrorio.inet.codec;

import com.elrorio.inet.StreamText;
import com.elrorio.inet.StringLists;
import com.elrorio.inet.protocol.ListMessage;
import com.elrorio.inet.protocol.RoutedMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListPayloadCodec implements PayloadCodec {

    @Override
    public RoutedMessage readPayload(InputStream is, String from, String to) throws IOException {
        String prefix = StreamText.readAscii(is);
        List<String> values = StringLists.readListUtf8(is);
        return new ListMessage(from, to, prefix, values);
    }

    @Override
    public void writePayload(RoutedMessage message, OutputStream os) throws IOException {
        ListMessage typed = (ListMessage) message;
        StreamText.writeUtf8(typed.name, os);
        StringLists.writeListUtf8(typed.values, os);
    }
}
