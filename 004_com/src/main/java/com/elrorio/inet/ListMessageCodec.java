package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class ListMessageCodec implements com.elrorio.ReadWriter<Message2> {

    private final SessionInfoSerializer itemCodec;

    public ListMessageCodec() {
        this.itemCodec = new SessionInfoSerializer();
    }

    @Override
    public Message2 read(InputStream input) throws IOException {
        int count = IntStreams.readInt(input);
        List<FileInfo> items = readItems(input, count);

        return new ListMessage(items);
    }

    @Override
    public void write(Message2 outgoing, OutputStream output) throws IOException {
        ListMessage message = (ListMessage) outgoing;

        int count = message.items.size();
        IntStreams.writeInt(count, output);
        writeItems(message.items, output);
    }

    private List<FileInfo> readItems(InputStream input, int count) throws IOException {
        List<FileInfo> items = new LinkedList<>();
        while (count --> 0) {
            items.add(itemCodec.read(input));
        }

        return items;
    }

    private void writeItems(List<FileInfo> items, OutputStream output) throws IOException {
        for (FileInfo item : items) {
            itemCodec.write(item, output);
        }
    }
}
