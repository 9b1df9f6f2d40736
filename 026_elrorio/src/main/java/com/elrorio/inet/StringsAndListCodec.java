package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class StringsAndListCodec implements DataCodec<TftpPacket> {
    //REQUIRES: inputStream != null
    //EFFECTS: reads two strings and a list from the stream and returns them as a message.
    @Override
    public TftpPacket read(InputStream inputStream) throws IOException {
        String a = MessageStrings.readString(inputStream);
        String b = MessageStrings.readText(inputStream);
        List c = ListCodec.readList(inputStream);

        return new StringsAndListMessage(a, b, c);
    }

    //REQUIRES: stream != null
    //MODIFIES: stream; the message's two strings and list are written out to it.
    @Override
    public void write(TftpPacket message, OutputStream stream) throws IOException {
        StringsAndListMessage packet = (StringsAndListMessage) message;
        MessageStrings.writeString(packet.first, stream);
        MessageStrings.writeText(packet.second, stream);
        ListCodec.writeList(packet.list, stream);
    }
}
