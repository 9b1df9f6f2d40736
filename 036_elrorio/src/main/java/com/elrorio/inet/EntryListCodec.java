package com.elrorio.inet;

import com.elrorio.util.ListUtils;
import com.elrorio.util.io.BinaryFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EntryListCodec extends Codec2 {

    private final FileEntryCodec entryCodec = new FileEntryCodec();

    @Override
    public Message3 read(InputStream in) throws IOException {
        List<FileEntry> items = readEntries(in, BinaryFormat.readInt(in));
        return new ListMessage2(items);
    }

    @Override
    public void write(Message3 data, OutputStream out) throws IOException {
        ListMessage2 l = (ListMessage2) data;
        BinaryFormat.writeInt(l.items.size(), out);
        writeEntries(l.items, out);
    }

    private List<FileEntry> readEntries(InputStream in, int count) throws IOException {
        List<FileEntry> entries = ListUtils.newList();
        while(count-- > 0) {
            FileEntry entry = entryCodec.read(in);
            entries.add(entry);
        }
        return entries;
    }

    private void writeEntries(List<FileEntry> entries, OutputStream out) throws IOException {
        for(FileEntry fileEntry : entries) {
            entryCodec.write(fileEntry, out);
        }
    }
}
