package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message5;
import com.elrorio.inet.StringStreams;
import com.elrorio.inet.message.StringListMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StringListCodec
    implements DataCodec<Message5> {

    @Override
    public Message5 read(InputStream is) throws IOException {
        int c = IntStreams.readInt(is);
        if (c < 0) {
            throw new IOException("Invalid list size: " + c);
        }
        List<String> list = new ArrayList<>();

        for (int i = 0; i < c; i++) {
            list.add(StringStreams.readUtf8(is));
        }

        return new StringListMessage(list);
    }

    @Override
    public void write(Message5 message5, OutputStream os) throws IOException {
        StringListMessage msg5 = (StringListMessage) message5;
        IntStreams.writeInt(msg5.strings.size(), os);

        for (Object s : msg5.strings) {
            StringStreams.writeUtf8((String) s, os);
        }
    }
}
