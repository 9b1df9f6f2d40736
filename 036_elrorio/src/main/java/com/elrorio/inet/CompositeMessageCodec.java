package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class CompositeMessageCodec implements DataCodec<MessageHandler3> {

    @Override
    public MessageHandler3 read(InputStream inputStream) throws IOException {
        String sessionName = StringCodec2.readString(inputStream);
        String code = StringCodec2.readText(inputStream);
        List entries = StringListCodec.readList(inputStream);

        return new ListMessage(sessionName, code, entries);
    }

    @Override
    public void write(MessageHandler3 message, OutputStream outputStream) throws IOException {
        ListMessage listMessage = (ListMessage) message;

        StringCodec2.writeString(listMessage.sessionName, outputStream);
        StringCodec2.writeText(listMessage.code, outputStream);
        StringListCodec.writeList(listMessage.entries, outputStream);
    }
}
