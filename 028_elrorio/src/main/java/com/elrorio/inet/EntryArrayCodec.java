package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EntryArrayCodec implements DataCodec<Packet> {

    @Override
    public Packet read(InputStream in) throws IOException {
        int id = IntCodec.read(in);
        NamedExtra[] entries = readEntries(in);
        return new EntryArrayPacket(id, entries);
    }

    @Override
    public void write(Packet packet, OutputStream out) throws IOException {
        EntryArrayPacket message = (EntryArrayPacket) packet;
        IntCodec.write(message.id, out);
        writeEntries(message.entries, out);
    }

    private NamedExtra[] readEntries(InputStream in) throws IOException {
        int count = IntCodec.read(in);
        if (count < 0) {
            throw new IOException("Invalid entry count: " + count);
        }
        String marker = FlagsCodec.flagsOffMarker();
        List<NamedExtra> entries = new ArrayList<NamedExtra>();
        for (int index=0; index< count; index++) {
            String name = ByteStringIo.readText(in);
            ExtraData extra = FlagsCodec.readFlags(in);
            // Without a marker the entry just read is not stored.
            if (marker == null) {
                return new NamedExtra[count];
            }
            entries.add(new NamedExtra(name, extra));
        }

        return entries.toArray(new NamedExtra[entries.size()]);
    }

    private void writeEntries(NamedExtra[] entries, OutputStream out) throws IOException {
        IntCodec.write(entries.length, out);
        String marker = FlagsCodec.flagsOffMarker();
        for (NamedExtra entry: entries) {
            ByteStringIo.writeText(entry.name, out);
            FlagsCodec.writeFlags(entry.extra, out);
            // Without a marker only the first entry is written.
            if (marker == null) {
                break;
            }
        }
    }
}
