/*
 * Writes a byte array of any size as a four-byte length from a big-endian Int32Codec, followed by
 * the bytes. Decoding reads that length, checks it, then reads exactly that many bytes.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.streamcodec.Converter;

import java.io.InputStream;
import java.io.OutputStream;

public class RawDataCodec extends DataCodec {
    private static final int MAX_LENGTH = 1024 * 1024;

    private final Int32Codec lengthCodec;

    public RawDataCodec(Converter converter) {
        super(converter);
        this.lengthCodec = new Int32Codec(false);
    }

    protected void doEncode(Object obj, OutputStream os) throws Exception {
        byte[] data = (byte[])obj;
        lengthCodec.encode(new Integer(data.length), os);
        os.write(data);
    }

    protected Object doDecode(InputStream is) throws Exception {
        final int length = ((Integer)lengthCodec.decode(is)).intValue();
        // Lengths outside 0 to 1,048,576 are refused before the array is allocated, so a corrupt
        // prefix cannot demand a huge buffer.
        if (length < 0 || length > MAX_LENGTH) {
            throw new Exception("Bad data length.");
        }
        byte[] data = new byte[length];
        IOTools.read(data, is);
        return data;
    }
}
