package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class EntryListMessageCodec implements DataCodec<Message> {

    private final FileEntryCodec entryCodec;

    public EntryListMessageCodec() {
        this.entryCodec = new FileEntryCodec();
    }

    @Override
    public Message read(InputStream in) throws IOException {
        var size = IntCodec.readInt(in);
        var entries = readEntries(in, size);
        return new EntryListMessage(entries);
    }

    @Override
    public void write(Message object, OutputStream out) throws IOException {
        var message = (EntryListMessage) object;
        IntCodec.writeInt(message.entries.size(), out);
        writeEntries(message.entries, out);
    }

    private List<FileSummary> readEntries(InputStream in, int size) throws IOException {
        var entries = new LinkedList<FileSummary>();
        while (size-- > 0) {
            entries.add(entryCodec.read(in));
        }
        return entries;
    }

    private void writeEntries(List<FileSummary> entries, OutputStream out) throws IOException {
        for (FileSummary entry : entries) {
            entryCodec.write(entry, out);
        }
    }
}
