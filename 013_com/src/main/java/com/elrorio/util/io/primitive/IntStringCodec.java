/*
 * Writes and reads strings as byte arrays: each write encodes the string with the named charset
 * through StringTools and hands the bytes to IntByteArrayCodec, and each read takes the bytes back
 * from IntByteArrayCodec and decodes them with the same charset. The static methods take the byte
 * order either from an EndianBits value or from the method name (big or little endian). The
 * instance form fixes byte order and charset once, so it can serve as a DataCodec. Reader and
 * writer must agree on both charset and byte order for a value to round-trip.
 */
package com.elrorio.util.io.primitive;

import com.elrorio.util.EndianBits;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * IntStringCodec
 *
 * @see com.elrorio.util.StringTools
 */
public class IntStringCodec implements DataCodec<String> {

    public static void writeValue(String value, EndianBits bits, String charset, OutputStream out) throws IOException {
        IntByteArrayCodec.writeValue(StringTools.encode(value, charset), bits, out);
    }

    public static void writeBigEndianValue(String value, String charset, OutputStream out) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(StringTools.encode(value, charset), out);
    }

    /**
     * This Charset overload passes on the charset's name, so it ends in the String-named path.
     */
    public static void writeBigEndianValue(String value, Charset charset, OutputStream out) throws IOException {
        writeBigEndianValue(value, charset.name(), out);
    }

    public static void writeLittleEndianValue(String value, String charset, OutputStream out) throws IOException {
        IntByteArrayCodec.writeLittleEndianValue(StringTools.encode(value, charset), out);
    }

    public static String readValue(EndianBits bits, String charset, InputStream in) throws IOException {
        return StringTools.decode(IntByteArrayCodec.readValue(bits, in), charset);
    }

    public static String readBigEndianValue(String charset, InputStream in) throws IOException {
        return StringTools.decode(IntByteArrayCodec.readBigEndianValue(in), charset);
    }

    public static String readBigEndianValue(Charset charset, InputStream in) throws IOException {
        return readBigEndianValue(charset.name(), in);
    }

    public static String readLittleEndianValue(String charset, InputStream in) throws IOException {
        return StringTools.decode(IntByteArrayCodec.readLittleEndianValue(in), charset);
    }

    private final EndianBits bits;
    private final String     charset;

    /**
     * Both values are stored as given, and every write and read of this instance uses them.
     */
    public IntStringCodec(EndianBits bits, String charset) {
        this.bits = bits;
        this.charset = charset;
    }

    public void write(String data, OutputStream out) throws IOException {
        writeValue(data, bits, charset, out);
    }

    public String read(InputStream in) throws IOException {
        return readValue(bits, charset, in);
    }
}
