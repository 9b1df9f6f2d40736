package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NoticeMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String notice = TextStreams.readUtf8String(input);
        return new NoticeMessage(id, notice);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        NoticeMessage nm = (NoticeMessage) message;
        IntStreams.writeInt(nm.id, output);
        TextStreams.writeUtf8String(nm.notice, output);
    }

}
