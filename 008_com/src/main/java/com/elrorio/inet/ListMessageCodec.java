package com.elrorio.inet;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListMessageCodec extends MessageCodec5 {

    private final RecordCodec entryCodec;

    public ListMessageCodec() {
        entryCodec = new RecordCodec();
    }

    public Message2 read(InputStream stream) throws IOException {
        List<FileEntry> addresses = readList(stream, IntCodec.readBigEndianValue(stream));
        return new ListMessage(addresses);
    }

    public void write(Message2 message, OutputStream stream) throws IOException {
        ListMessage addressMessage = (ListMessage) message;
        IntCodec.writeBigEndianValue(addressMessage.addresses.size(), stream);
        writeList(addressMessage.addresses, stream);
    }

    private List<FileEntry> readList(InputStream stream, int size) throws IOException {
        List<FileEntry> list = CollectionTools.newLinkedList();
        while (size-- > 0) {
            list.add(entryCodec.read(stream));
        }
        return list;
    }

    private void writeList(List<FileEntry> list, OutputStream stream) throws IOException {
        for (FileEntry address : list) {
            entryCodec.write(address, stream);
        }
    }

}
