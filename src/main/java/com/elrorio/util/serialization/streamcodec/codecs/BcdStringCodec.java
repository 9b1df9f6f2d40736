/*
 * Packs a digit string into a fixed-size packed-decimal block. The output is one count byte
 * holding the number of digits, then exactly length bytes with two digits per byte, low nibble
 * first, and unused nibbles set to 0xF. Decoding reads the count and the whole block, then unpacks
 * nibbles until the count is reached or a 0xF nibble is met.
 */
package com.elrorio.util.serialization.streamcodec.codecs;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.streamcodec.Converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class BcdStringCodec extends DataCodec {
    private static final String CHARSET = "US-ASCII";
    private final int length;

    public BcdStringCodec(Converter converter, final int length) {
        super(converter);
        Assert.greater(length, 0L, "Bad length.");
        this.length = length;
    }

    public BcdStringCodec(final int length) {
        this(NULL_CONVERTER, length);
    }

    public int getLength() {
        return length;
    }

    protected void doEncode(Object obj, OutputStream os) throws Exception {
        final byte[] data = obj.toString().getBytes(CHARSET);
        final byte[] temp = new byte[length];
        Arrays.fill(temp, (byte)0xff);

        // Digits beyond length*2 are dropped; e.g. length 3 and "12345" give size 5 and bytes 21
        // 43 F5, the last byte keeping its 0xF high nibble.
        int size = Math.min(data.length, length * 2);
        os.write(size);
        for (int i = 0, j = 0; i < size; i++) {
            if (i % 2 == 0) {
                // An even index starts a new byte: the digit goes in the low nibble and the high
                // nibble is set to 0xF as filler in case no second digit follows.
                temp[j] = (byte)(0xf0 | 0xf & (data[i] - 0x30)); // NOPMD
            } else {
                // An odd index keeps the low nibble, replaces the filler high nibble with this
                // digit, then moves on to the next byte.
                temp[j] = (byte) ((temp[j] & 0x0f) | ((data[i] - 0x30) << 4)); // NOPMD
                j++;
            }
        }
        os.write(temp);
    }

    protected Object doDecode(InputStream is) throws Exception {
        final int size = IOTools.read(is);
        final byte[] data = new byte[length];
        IOTools.read(data, is);

        final ByteArrayInputStream sc = new ByteArrayInputStream(data);
        // The loop steps by two because each byte yields up to two digits; with an odd count, e.g.
        // 21 43 F5 and size 5, the 0xF filler in the last high nibble stops it after "12345".
        final int max = size > length * 2 ? length * 2 : size;
        final ByteArrayOutputStream dc = new ByteArrayOutputStream();
        for (int i = 0; i < max; i += 2) {
            int app = IOTools.read(sc);
            if ((app & 0xf) == 0xf) {
                break;
            } else {
                dc.write((byte)((app & 0xf) + 0x30));
            }
            if (((app >>> 4) & 0xf) == 0xf) {
                break;
            } else {
                dc.write((byte)(((app >>> 4) & 0xf) + 0x30));
            }
        }
        return new String(dc.toByteArray(), CHARSET);
    }
}
