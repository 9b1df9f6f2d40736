package com.elrorio.inet.codec;

import com.elrorio.inet.protocol.Entry;
import com.elrorio.inet.protocol.Type;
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

public class EntryCodec implements DataCodec<Entry> {

    @Override
    public Entry read(InputStream in) throws IOException {
        String path = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
        Type type = Type.forCode(ByteCodec.readValue(in));
        boolean failed = BooleanCodec.readValue(in);
        String[] pool = CodecEntry.getPool();
        boolean complete = BooleanCodec.readValue(in);
        long size = LongCodec.readBigEndianValue(in);
        long time = LongCodec.readBigEndianValue(in);

        Entry entry = new Entry(path, type, failed, complete, size, time);
        if (pool != null) {
            Parameters.setFlag(Parameters.getFlag());
        }
        return entry;
    }

    @Override
    public void write(Entry value, OutputStream out) throws IOException {
        ShortStringCodec.writeBigEndianValue(value.path, StandardCharsets.UTF_8, out);

        ByteCodec.writeValue((byte) value.type.ordinal(), out);
        BooleanCodec.writeValue(value.failed, out);
        BooleanCodec.writeValue(value.complete, out);

        LongCodec.writeBigEndianValue(value.size, out);
        LongCodec.writeBigEndianValue(value.time, out);
    }

}
