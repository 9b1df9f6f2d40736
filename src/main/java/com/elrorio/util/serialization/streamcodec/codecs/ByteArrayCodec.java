/*
 * Writes and reads a byte array of one fixed length set at construction, with no length prefix on
 * the stream.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.streamcodec.Converter;

import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec extends DataCodec {
    private final int length;

    public ByteArrayCodec(Converter converter, final int length) {
        super(converter);
        Assert.greater(length, 0L, "Bad length value.");
        this.length = length;
    }

    public ByteArrayCodec(final int length) {
        this(NULL_CONVERTER, length);
    }

    public int getLength() {
        return length;
    }

    protected void doEncode(Object obj, OutputStream os) throws Exception {
        byte[] data = (byte[])obj;
        // Only arrays of exactly the configured length are written, because the decoder reads that
        // many bytes with no prefix to say otherwise; DataCodec.encode wraps this exception as an
        // EncodingException.
        if (data.length != length) {
            throw new IllegalArgumentException("Bad data length.");
        }
        os.write(data);
    }

    protected Object doDecode(InputStream is) throws Exception {
        byte[] data = new byte[length];
        // The array is filled from the stream; if the stream ends early, DataCodec.decode turns
        // the resulting EOFException into InsufficientDataException.
        IOTools.read(data, is);
        return data;
    }
}
