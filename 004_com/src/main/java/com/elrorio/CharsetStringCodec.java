package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * <code>ReadWriter</code> for strings that will be parsed from or formatted into a sequence of bytes
 * using the given charset.
 *
 */
public class CharsetStringCodec implements ReadWriter<String> {

    public static void writeEncrypted(String value, WordCodec cipher, Charset charset, OutputStream out) throws IOException {
        BigIntegerIo.writeEncrypted(value.getBytes(charset), cipher, out);
    }

    public static void writeText(String value, Charset charset, OutputStream out) throws IOException {
        BigIntegerIo.write(value.getBytes(charset), out);
    }

    public static void writeTextPlain(String value, Charset charset, OutputStream out) throws IOException {
        BigIntegerIo.writePlain(value.getBytes(charset), out);
    }

    public static String readEncrypted(WordCodec cipher, Charset charset, InputStream in) throws IOException {
        return new String(BigIntegerIo.readEncrypted(cipher, in), charset);
    }

    public static String readText(Charset charset, InputStream in) throws IOException {
        return new String(BigIntegerIo.read(in), charset);
    }

    public static String readTextPlain(Charset charset, InputStream in) throws IOException {
        return new String(BigIntegerIo.readPlain(in), charset);
    }

    private final WordCodec cipher;
    private final Charset charset;

    /**
     * Creates a new <code>ReadWriter</code> that uses the given <code>charset</code> to format or parse strings to or from
     * a sequence of bytes.
     *
     * @param cipher  the cipher to use
     * @param charset the charset to use
     */
    public CharsetStringCodec(WordCodec cipher, Charset charset) {
        this.cipher = cipher;
        this.charset = charset;
    }

    /**
     * Formats the specified <code>value</code> to a sequence of bytes using the charset used for
     * this codec, and writes them to the given <code>out</code>.
     *
     * @param value the value to format
     * @param out   the stream to write the data to
     * @throws IOException if any I/O error occurs during writing
     */
    @Override
    public void write(String value, OutputStream out) throws IOException {
        writeEncrypted(value, cipher, charset, out);
    }

    /**
     * Reads a sequence of bytes from the given <code>in</code>, and returns a string parsed using
     * the charset for this codec.
     *
     * @param in the data to parse
     * @return the parsed string
     * @throws IOException if any I/O error occurs during reading
     */
    @Override
    public String read(InputStream in) throws IOException {
        return readEncrypted(cipher, charset, in);
    }

}
