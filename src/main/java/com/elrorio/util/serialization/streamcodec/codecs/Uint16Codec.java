/*
 * Writes an Integer as two bytes and reads two bytes back as an unsigned value from 0 to 65535.
 * Byte order is set at construction by the littleEndian flag.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;
import com.elrorio.util.LittleEndianBits;
import com.elrorio.util.serialization.streamcodec.Converter;

import java.io.InputStream;
import java.io.OutputStream;

public class Uint16Codec extends DataCodec {
    private final boolean littleEndian;

    public Uint16Codec(Converter converter, boolean littleEndian) {
        super(converter);
        this.littleEndian = littleEndian;
    }

    public Uint16Codec(boolean littleEndian) {
        this(NULL_CONVERTER, littleEndian);
    }

    public boolean isLittleEndian() {
        return littleEndian;
    }

    protected void doEncode(Object obj, OutputStream os) throws Exception {
        byte[] data = new byte[2];
        if (littleEndian) {
            // shortValue keeps only the low 16 bits, so 70000 is written as 4464 and inputs above
            // 65535 do not round-trip.
            LittleEndianBits.putShort(((Integer)obj).shortValue(), data, 0);
        } else {
            BigEndianBits.putShort(((Integer)obj).shortValue(), data, 0);
        }
        os.write(data);
    }

    protected Object doDecode(InputStream is) throws Exception {
        final byte[] data = new byte[2];
        IOTools.read(data, is);
        // Masking with 0xffff turns the signed short back into its unsigned value; e.g. 65535 is
        // written as short -1 and read back as 65535.
        return new Integer((littleEndian ? LittleEndianBits.getShort(data, 0) : BigEndianBits.getShort(data, 0)) & 0xffff);
    }
}
