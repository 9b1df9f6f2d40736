/*
 * Inflates compressed bytes written to it with an Inflater and forwards the inflated bytes to a
 * wrapped OutputStream. write hands input to the inflater in chunks of at most 512 bytes and,
 * after each chunk, drains the inflater through outBuffer into the target. flush drains whatever
 * the inflater can still produce and then flushes the target. close flushes, ends the inflater and
 * closes the target, and it does this work only once. After close, ensureOpen makes later writes
 * and flushes throw.
 */
package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflatingOutputStream extends OutputStream
{

    /**
     * Serves as the cap on each setInput chunk in write and as the default output buffer length;
     * write keeps the 512 cap even when the constructor is given another bufferSize.
     */
    private static final int DEFAULT_BUFFER_SIZE = 512;
    private static final int SINGLE_BYTE = 1;

    private final OutputStream output;
    private final Inflater inflater;
    /**
     * Holds inflated bytes until they are written to output; its length is the constructor's
     * bufferSize.
     */
    private final byte[] outBuffer;
    /**
     * Reused by write(int) on every call, so single-byte writes allocate nothing.
     */
    private final byte[] singleByte;
    /**
     * Set in close's finally block, so it becomes true even when flush or end throws.
     */
    private boolean closed;
    /**
     * Index 0 is the message for the needs-dictionary case in write; index 1 is the message for
     * the closed-stream case in ensureOpen.
     */
    private static final String[] errorMessages = {
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    public InflatingOutputStream(OutputStream output, Inflater inflater, int bufferSize)
    {
        ArgumentChecks.requireNonNull(output);
        this.output = output;
        ArgumentChecks.requireNonNull(inflater);
        this.inflater = inflater;
        this.outBuffer = new byte[bufferSize];
        singleByte = new byte[SINGLE_BYTE];
    }

    public InflatingOutputStream(OutputStream output, Inflater inflater)
    {
        this(output, inflater, DEFAULT_BUFFER_SIZE);
    }

    /**
     * A default Inflater expects zlib-wrapped data, not raw deflate.
     */
    public InflatingOutputStream(OutputStream output)
    {
        this(output, new Inflater());
    }

    @Override
    public void close() throws IOException
    {
        if (closed) {
            return;
        }

        // flush runs before end() so that inflated bytes still pending reach output before the
        // inflater's resources are released; the finally block closes output even if either step
        // fails.
        try {
            flush();
            inflater.end();
        } finally {
            IoUtils.closeQuietly(output);
            closed = true;
        }
    }

    @Override
    public void flush() throws IOException
    {
        // When this flag is false, the loop repeats until one of its breaks; when it is true, the
        // loop makes a single pass.
        boolean flag = ByteBuffer2.loopFlag;
        ensureOpen();

        if (!inflater.finished()) {
            try {

                do {

                    // Only write supplies input, so there is nothing to drain once the end of the
                    // stream is reached or the inflater asks for more input.
                    if (inflater.finished() || inflater.needsInput()) {
                        break;
                    }

                    int outCount = inflater.inflate(outBuffer, 0, outBuffer.length);

                    // A zero count means the inflater can produce nothing more right now; leaving
                    // here stops the loop from spinning.
                    if (outCount < 1) {
                        break;
                    }

                    output.write(outBuffer, 0, outCount);
                } while (!flag);
            } catch (DataFormatException e) {
                // The checked DataFormatException is passed to IoUtils.wrap, and the result is
                // thrown to fit the IOException signature.
                throw IoUtils.wrap(e);
            }
        }
        output.flush();
    }

    @Override
    public void write(int b) throws IOException
    {
        // The cast keeps only the low 8 bits of b, as OutputStream.write(int) requires.
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] input, int offset, int length) throws IOException
    {
        boolean flag = ByteBuffer2.loopFlag;
        ensureOpen();

        try {

            int outCount;
            do {

                // New input is fed only after the previous chunk has been consumed, because
                // setInput replaces any input the inflater has not yet read.
                if (inflater.needsInput()) {

                    // Once every caller byte has been handed over, the method returns; output
                    // still held in the inflater comes out on later writes or on flush.
                    if (length < 1) {
                        break;
                    }

                    // For example, length 1300 is fed as chunks of 512, 512 and 276 on three
                    // passes of the outer loop.
                    outCount = Math.min(length, DEFAULT_BUFFER_SIZE);
                    inflater.setInput(input, offset, outCount);
                    offset += outCount;
                    length -= outCount;
                }

                // Inflates repeatedly until a call yields nothing, so one input chunk can produce
                // more than outBuffer.length bytes.
                do {
                    outCount = inflater.inflate(outBuffer, 0, outBuffer.length);

                    if (outCount > 0) {
                        output.write(outBuffer, 0, outCount);
                    }
                } while (outCount > 0);

                // At the end of the compressed stream the method returns, and any caller bytes not
                // yet fed are not passed to the inflater.
                if (inflater.finished()) {
                    break;
                }

                // The class never calls setDictionary, so a stream that needs a preset dictionary
                // is reported as an IOException.
                if (inflater.needsDictionary()) {
                    throw new IOException(errorMessages[0]);

                }

                if (flag) {
                    break;
                }
            } while (!flag);

        } catch (DataFormatException e) {
            throw IoUtils.wrap(e);
        }
    }

    private void ensureOpen() throws IOException
    {
        if (closed) {
            throw new IOException(errorMessages[1]);
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x5b;
        return chars;
    }

    // XOR-decodes a string constant with a five-value key
    private static String xorDecode(char[] chars) {
        // Rewrites the array in place, with the key chosen by the character position modulo 5;
        // intern() returns the pooled String for equal contents.
        for (int loopCounter = 0;loopCounter < chars.length;loopCounter++) {
            final int currentIndex = loopCounter;
            final char currentChar = chars[currentIndex];
            final int keyShift = loopCounter % 5;
            final int decodeKey;
            switch((keyShift + 5) % 5) {
                case 0:
                    decodeKey = 67 ^ 0 ^ 0 ^ 0 ^ 0;
                    break;
                case 1:
                    decodeKey = 2;
                    break;
                case 2:
                    decodeKey = 44 ^ 0 ^ 0 ^ 0 ^ 0;
                    break;
                case 3:
                    decodeKey = 39;
                    break;
                default:
                    decodeKey = 91;
                    break;
            }
            chars[currentIndex] = ((char) (currentChar ^ decodeKey));
        }
        return new String(chars).intern();
    }
}
