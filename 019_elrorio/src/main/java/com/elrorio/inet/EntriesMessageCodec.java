package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EntriesMessageCodec implements DataCodec<BaseMessage> {

    @Override
    public BaseMessage read(InputStream i) throws IOException {
        int id = IntCodec.readInt(i);
        Entry[] entries = readEntries(i);
        return new EntriesMessage(id, entries);

    }

    @Override
    public void write(BaseMessage message, OutputStream output) throws IOException {
        EntriesMessage m = (EntriesMessage) message;
        IntCodec.writeInt(m.id, output);
        writeEntries(m.entries, output);
    }

    private Entry[] readEntries(InputStream i) throws IOException {
        int count = IntCodec.readInt(i);
        if (count < 0) {
            throw new IOException("Invalid entry count: " + count);
        }
        boolean break_ = BlobCodec.readFlag();
        List<Entry> entries = new ArrayList<Entry>();
        int j = 0;
        for (; ; j++) {
            if (j >= count) {
                break;
            }
            String name = StringCodec.readUtf8(i);
            Blob blob = BlobCodec.readAttributes(i);
            if (break_) {
                break;
            }
            entries.add(new Entry(name, blob));
            if (break_) {
                break;
            }
        }
        return entries.toArray(new Entry[0]);
    }

    private void writeEntries(Entry[] entries, OutputStream o) throws IOException {
        IntCodec.writeInt(entries.length, o);
        Entry[] items = entries;
        boolean break_ = BlobCodec.writeFlag();
        int length = items.length;
        int index = 0;
        for (; index < length; index++) {
            Entry entry = items[index];
            StringCodec.writeUtf8(entry.name, o);
            BlobCodec.writeAttributes(entry.blob, o);
            if (!break_) {
                break;
            }
        }
    }

}
