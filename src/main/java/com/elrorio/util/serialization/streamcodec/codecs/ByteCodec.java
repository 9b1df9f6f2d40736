/*
 * Writes one Integer as a single byte, keeping only its low 8 bits, so 300 is written as 44;
 * decoding returns the byte read, wrapped as an Integer.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.streamcodec.Converter;

import java.io.InputStream;
import java.io.OutputStream;

public class ByteCodec extends DataCodec {
    public ByteCodec(Converter converter) {
        super(converter);
    }

    public ByteCodec() {
        this(NULL_CONVERTER);
    }

    protected void doEncode(Object obj, OutputStream os) throws Exception {
        os.write(((Integer)obj).intValue() & 0xff);
    }

    protected Object doDecode(InputStream is) throws Exception {
        return new Integer(IOTools.read(is));
    }
}
