package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileEntryCodec implements DataCodec<FileEntry> {

    @Override
    public FileEntry read(InputStream stream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
        FileEntryType type = FileEntryType.forCode(ByteCodec.readValue(stream));
        boolean isReadable = BooleanCodec.readValue(stream);
        boolean isWritable = BooleanCodec.readValue(stream);
        long size = LongCodec.readBigEndianValue(stream);
        String shared = MessageType2.getSharedValue();
        long lastModified = LongCodec.readBigEndianValue(stream);
        FileEntry t = new FileEntry(name, type, isReadable, isWritable, size, lastModified);
        // a missing shared value advances the global counter
        if (shared == null) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return t;
    }

    @Override
    public void write(FileEntry entry, OutputStream stream) throws IOException {
        ShortStringCodec.writeBigEndianValue(entry.name, StandardCharsets.UTF_8, stream);
        ByteCodec.writeValue((byte) entry.type.ordinal(), stream);
        BooleanCodec.writeValue(entry.readable, stream);
        BooleanCodec.writeValue(entry.writable, stream);
        LongCodec.writeBigEndianValue(entry.size, stream);
        LongCodec.writeBigEndianValue(entry.lastModified, stream);
    }

}
