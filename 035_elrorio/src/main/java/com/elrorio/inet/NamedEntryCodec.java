package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedEntryCodec implements EntryCodec {

    @Override
    public Entry readEntry(InputStream in, int header) throws IOException {
        return new NamedEntry(
            header,
            StreamText.readUtf8(in),
            StringLists.readList(in),
            LongStreams.readLong(in),
            LongStreams.readLong(in),
            IntStreams.readInt(in)
        );
    }

    @Override
    public void writeEntry(Entry entry, OutputStream out) throws IOException {
        NamedEntry e = (NamedEntry) entry;
        StreamText.writeUtf8(e.name, out);
        StringLists.writeList(e.values, out);
        LongStreams.writeLong(e.offset, out);
        LongStreams.writeLong(e.length, out);
        IntStreams.writeInt(e.blockSize, out);
    }

}
