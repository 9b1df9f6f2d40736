package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntryArrayMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        Entry[] entries = readEntries(input);
        return new EntryArrayMessage(id, entries);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        EntryArrayMessage eam = (EntryArrayMessage) message;
        IntStreams.writeInt(eam.id, output);
        writeEntries(eam.entries, output);
    }

    private Entry[] readEntries(InputStream input) throws IOException {
        int count = IntStreams.readInt(input);
        if (count < 0) {
            throw new IOException("Invalid entry count: " + count);
        }
        int mode = OptionCodecs.getMode();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = TextStreams.readUtf8String(input);
            String value = TextStreams.readUtf8String(input);
            Options options = OptionCodecs.readOptions(input);
            if (mode != 0) {
                return Arrays.copyOf(entries.toArray(new Entry[entries.size()]), count);
            }
            entries.add(new Entry(name, value, options));
        }
        return entries.toArray(new Entry[entries.size()]);
    }

    private void writeEntries(Entry[] entries, OutputStream output) throws IOException {
        IntStreams.writeInt(entries.length, output);
        int mode = OptionCodecs.getMode();
        for (Entry entry : entries) {
            TextStreams.writeUtf8String(entry.name, output);
            TextStreams.writeUtf8String(entry.value, output);
            OptionCodecs.writeOptions(entry.options, output);
            if (mode != 0) {
                break;
            }
        }
    }

}
