/*
 * Serializes a FileEntry itself, not a message, as a UTF-8 name, a type byte, hidden and read-only
 * flags, then big-endian size and last-modified longs. Read rebuilds the entry from the fields in
 * exactly that sequence, so a field added to one method must sit at the same position in the
 * other.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RuleCodec implements DataCodec<FileEntry> {

    @Override
    public FileEntry read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        FileEntryType type = FileEntryType.forCode(ByteCodec.readValue(in));
        boolean hidden = BooleanCodec.readValue(in);
        boolean readOnly = BooleanCodec.readValue(in);
        long size = LongCodec.readBigEndianValue(in);
        // Size is read before lastModified, matching write; since both are longs, swapping only
        // one side would exchange the values without any error.
        long lastModified = LongCodec.readBigEndianValue(in);
        return new FileEntry(name, type, hidden, readOnly, size, lastModified);
    }

    @Override
    public void write(FileEntry info, OutputStream out) throws IOException {
        ShortStringCodec.writeBigEndianValue(info.name, StandardCharsets.UTF_8, out);
        // The type is sent as its ordinal, so reordering the FileEntryType constants changes the
        // byte written for existing types.
        ByteCodec.writeValue((byte) info.type.ordinal(), out);
        BooleanCodec.writeValue(info.hidden, out);
        BooleanCodec.writeValue(info.readOnly, out);
        LongCodec.writeBigEndianValue(info.size, out);
        LongCodec.writeBigEndianValue(info.lastModified, out);
    }
}
