package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListPacketCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream is) throws IOException {
        final List options = ListCodec.read(is);
        return new ListPacket(options);
    }
    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        final ListPacket lm = (ListPacket) message;
        ListCodec.write(lm.options, os);
    }
}
