package com.elrorio.inet;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MessageListCodec extends MessageCodec2 {

    private final RecordCodec itemCodec = new RecordCodec();

    public Value read(InputStream in) throws IOException {
        int itemCount = IntCodec.readBigEndianValue(in);
        List<FileEntry> entries = readItems(in, itemCount);
        return new MessageList(entries);
    }

    public void write(Value data, OutputStream out) throws IOException {
        MessageList entries = (MessageList)data;
        IntCodec.writeBigEndianValue(entries.entries.size(), out);
        writeItems(entries.entries, out);
    }

    private List<FileEntry> readItems(InputStream in, int itemCount) throws IOException {
        boolean enabled = Value.enabled;
        List<FileEntry> entries = CollectionTools.newLinkedList();
        while (itemCount-- > 0) {
            entries.add(itemCodec.read(in));
            if (enabled) break;
        }
        return entries;
    }

    private void writeItems(List<FileEntry> entries, OutputStream out) throws IOException {
        boolean enabled = Value.enabled;
        for (FileEntry item: entries) {
            itemCodec.write(item, out);
            if (enabled) break;
        }
    }
}
