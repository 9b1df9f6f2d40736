package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SyncEntryCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        long size = LongCodec.readLong(in);
        long modified = LongCodec.readLong(in);
        String kind = StringCodec2.readString(StandardCharsets.UTF_8, in);
        ChecksumAlgorithm algorithm = ChecksumAlgorithm.fromCode(kind);
        return new SyncEntry(name, size, modified, algorithm);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        SyncEntry entry = (SyncEntry) dataMessage;
        StringCodec2.writeString(entry.name, StandardCharsets.UTF_8, out);
        LongCodec.writeLong(entry.size, out);
        LongCodec.writeLong(entry.modified, out);
        String code = entry.kind.code;
        StringCodec2.writeString(code, StandardCharsets.UTF_8, out);
    }
}
