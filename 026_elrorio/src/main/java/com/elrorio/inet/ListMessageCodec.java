package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListMessageCodec implements DataCodec<TftpPacket> {
    @Override
    public TftpPacket read(InputStream inputStream) throws IOException {
        List list = ListCodec.readList(inputStream);
        return new ListMessage(list);
    }

    @Override
    public void write(TftpPacket message, OutputStream stream) throws IOException {
        ListCodec.writeList(((ListMessage) message).items, stream);
    }
}
