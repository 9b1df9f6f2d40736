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

public class DescriptorCodec implements DataCodec<Descriptor> {

    @Override
    public Descriptor read(InputStream inputStream) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
        final boolean disabled = MessageEntry.isDisabled();
        DescriptorType type = DescriptorType.forCode(ByteCodec.readValue(inputStream));
        boolean readable = BooleanCodec.readValue(inputStream);
        boolean writable = BooleanCodec.readValue(inputStream);
        long size = LongCodec.readBigEndianValue(inputStream);
        long lastModified = LongCodec.readBigEndianValue(inputStream);
        final Descriptor descriptor = new Descriptor(name, type, readable, writable, size, lastModified);
        if (disabled) {
            Parameters.mark("");
        }
        return descriptor;
    }

    @Override
    public void write(Descriptor descriptor, OutputStream outputStream) throws IOException {
        ShortStringCodec.writeBigEndianValue(descriptor.name, StandardCharsets.UTF_8, outputStream);
        ByteCodec.writeValue((byte) descriptor.type.ordinal(), outputStream);
        BooleanCodec.writeValue(descriptor.readable, outputStream);
        BooleanCodec.writeValue(descriptor.writable, outputStream);
        LongCodec.writeBigEndianValue(descriptor.size, outputStream);
        LongCodec.writeBigEndianValue(descriptor.lastModified, outputStream);
    }
}
