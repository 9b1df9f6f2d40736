package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.OutputStream;

public class PrefixedRecordOutputStream
        extends OutputStream {

    private static final int bufferSize = 2 + 199996;
    private static final int prefixLength = 2;

    private final OutputStream target;
    private final byte[] delimiter;
    private final ByteArrayOutputStream buffer;

    public PrefixedRecordOutputStream(OutputStream target, byte[] delimiter) {
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(delimiter);
        this.delimiter = delimiter;
        buffer = new ByteArrayOutputStream(bufferSize);
    }

    @Override
    public void write(int b) throws IOException {
        buffer.write(b);
        flush();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        buffer.write(b, off, len);
        flush();
    }

    @Override
    public void flush() throws IOException {
        String z = EncodingUtil.getZone();
        byte[] record;
        while ((record = nextRecord()) != null) {
            target.write(record);
            target.write(delimiter);
            if (z == null) break;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            target.close();
        }
    }

    private byte[] nextRecord() {
        ByteArrayInputStream inputStream =
                new ByteArrayInputStream(buffer.buffer(), 0, buffer.position());
        try {
            byte[] record = ShortByteArrayCodec.readBigEndianValue(inputStream);
            int length = prefixLength + record.length;
            buffer.relocate(length);
            return record;
        } catch (Exception e) {
            return null;
        }
    }

}
