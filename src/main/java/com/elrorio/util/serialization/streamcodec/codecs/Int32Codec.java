/*
 * Writes an Integer as four bytes and reads four bytes back into an Integer. Byte order is fixed
 * at construction by the littleEndian flag and handled by the shared bit helpers.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;
import com.elrorio.util.LittleEndianBits;
import com.elrorio.util.serialization.streamcodec.Converter;

import java.io.InputStream;
import java.io.OutputStream;

public class Int32Codec extends DataCodec {
    private final boolean littleEndian;

    public Int32Codec(Converter converter, boolean littleEndian) {
        super(converter);
        this.littleEndian = littleEndian;
    }

    public Int32Codec(boolean littleEndian) {
        this(NULL_CONVERTER, littleEndian);
    }

    public boolean isLittleEndian() {
        return littleEndian;
    }

    protected void doEncode(Object obj, OutputStream os) throws Exception {
        final byte[] data = new byte[4];
        // The encoder and decoder branch on the same flag, so a value round-trips only when both
        // ends are built with the same setting.
        if (littleEndian) {
            LittleEndianBits.putInt(((Integer)obj).intValue(), data, 0);
        } else {
            BigEndianBits.putInt(((Integer)obj).intValue(), data, 0);
        }
        os.write(data);
    }

    protected Object doDecode(InputStream is) throws Exception {
        final byte[] data = new byte[4];
        IOTools.read(data, is);
        return new Integer(littleEndian ? LittleEndianBits.getInt(data, 0) : BigEndianBits.getInt(data, 0));
    }
}
