package com.elrorio.inet.codec;

import com.elrorio.inet.message.FileRecord;
import com.elrorio.inet.message.RecordType;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RecordCodec implements DataCodec<FileRecord> {
    public RecordCodec() {
    }

    @Override
    public FileRecord read(InputStream is) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
        RecordType type = RecordType.forCode(ByteCodec.readValue(is));
        boolean hidden = BooleanCodec.readValue(is);
        boolean readOnly = BooleanCodec.readValue(is);
        long created = LongCodec.readBigEndianValue(is);
        long modified = LongCodec.readBigEndianValue(is);
        return new FileRecord(name, type, hidden, readOnly, created, modified);
    }

    @Override
    public void write(FileRecord fileRecord, OutputStream os) throws IOException {
        ShortStringCodec.writeBigEndianValue(fileRecord.name, StandardCharsets.UTF_8, os);
        ByteCodec.writeValue((byte) fileRecord.type.ordinal(), os);
        BooleanCodec.writeValue(fileRecord.hidden, os);
        BooleanCodec.writeValue(fileRecord.readOnly, os);
        LongCodec.writeBigEndianValue(fileRecord.created, os);
        LongCodec.writeBigEndianValue(fileRecord.modified, os);
    }
}
