package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Implementation of <code>TransferMode</code> which uses character-
 * based data transfer mode.
 *
 * @see CharacterTransfer
 */
public class CharsetTransfer implements TransferMode {

    private static final int DEFAULT_BUFFER_SIZE = 8092;
    private static final int DEFAULT_COPY_SIZE = 1024;

    private static final String TRANSFER_LINE_SEPARATOR;

    private final Charset charset;
    private final String lineSeparator;
    private final int bufferSize;
    private final boolean compressed;
    private final int blockSize;

    private static final String[] messages;

    /**
     * Constructs transfer mode.
     *
     * @param charset   charset of the transferred data.
     * @param lineSeparator  local line separator; when it differs from the
     * line separator used in the transfer, line endings are converted.
     * @param bufferSize   buffer size used in stream wrapping.
     * @param compressed   if <code>true</code> compressed transfer is enabled.
     * @param blockSize the number of characters between progress reports.
     */
    public CharsetTransfer(Charset charset,
                           String lineSeparator,
                           int bufferSize,
                           boolean compressed,
                           int blockSize)
    {
        Assert.notNull(charset);
        this.charset = charset;
        Assert.isValidString(lineSeparator);
        this.lineSeparator = lineSeparator;
        Assert.greater(bufferSize, 0L, messages[2]);
        this.bufferSize = bufferSize;
        this.compressed = compressed;
        Assert.greater(blockSize, 0L, messages[0]);
        this.blockSize = blockSize;
    }

    /**
     * Constructs character-based transfer mode. The following settings will be
     * used: UTF-8 charset, the local line separator read with {@link
     * System#getProperty(String)}, buffer size 8092 and block size 1024.
     *
     * @param compressed   if <code>true</code> compressed transfer is enabled.
     */
    public CharsetTransfer(boolean compressed) {
        this(StandardCharsets.UTF_8, System.getProperty(messages[1]), DEFAULT_BUFFER_SIZE, compressed, DEFAULT_COPY_SIZE);
    }

    /**
     * Constructs uncompressed character-based transfer mode. The following settings will be
     * used: UTF-8 charset, the local line separator read with {@link
     * System#getProperty(String)}, buffer size 8092 and block size 1024.
     */
    public CharsetTransfer() {
        this(false);
    }

    @Override
    public boolean isBinary() {
        return true;
    }

    @Override
    public void send(InputStream src,
                     OutputStream dst,
                     TransferListener listener)
    {
        Throwable err = null;
        long bytesTrans = 0;
        try {
            InputStreamReader reader =
                new InputStreamReader(wrapInput(src, false));
            dst = wrapOutput(dst, compressed);
            OutputStreamWriter writer = new OutputStreamWriter(dst, charset);
            bytesTrans = messages[4].equals(lineSeparator) ?
                new CharacterTransfer(this,
                    reader, writer, listener, blockSize).transfer() :
                new LineTranslator(this,
                                   reader, writer, listener,
                                   lineSeparator, messages[4], blockSize).
                                   convert();
            finish(dst);
        } catch (Throwable ex) {
            err = ex;
        } finally {
            StreamUtils.closeQuietly(src);
            listener.transferCompleted(this, bytesTrans, err);
        }
    }

    @Override
    public void receive(InputStream src,
                        OutputStream dst,
                        TransferListener listener)
    {
        Throwable err = null;
        long bytesTrans = 0;
        try {
            InputStreamReader reader =
                new InputStreamReader(wrapInput(src, compressed), charset);
            OutputStreamWriter writer =
                new OutputStreamWriter(wrapOutput(dst, false));
            bytesTrans = messages[3].equals(lineSeparator) ?
                new CharacterTransfer(this,
                    reader, writer, listener, blockSize).transfer() :
                new LineTranslator(this,
                                   reader, writer, listener,
                                   messages[4], lineSeparator, blockSize).
                                   convert();
        } catch (Throwable ex) {
            err = ex;
        } finally {
            StreamUtils.closeQuietly(dst);
            listener.transferCompleted(this, bytesTrans, err);
        }
    }

    private InputStream wrapInput(InputStream src,
                                  boolean isTransferCompressed) {
        src = new BufferedInputStream(src, bufferSize);
        if (isTransferCompressed) {
            src = new InflaterInputStream(src);
        }
        return src;
    }

    private OutputStream wrapOutput(OutputStream dst,
                                    boolean isTransferCompressed) {
        dst = new BufferedOutputStream(dst, bufferSize);
        if (isTransferCompressed) {
            dst = new DeflaterOutputStream(dst);
        }
        return dst;
    }

    private void finish(OutputStream dst) throws IOException {
        if (dst instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream)dst).finish();
        }
        dst.flush();
    }

    static {
        // Decodes the message table; the last entry is read from a second packed string.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 16;
        int position = -1;
        int seed = 36;
        boolean lastBatch = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ key));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBatch) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 2;
            position = -1;
            seed = 79;
            lastBatch = true;
        }
        messages = decoded;
        TRANSFER_LINE_SEPARATOR = messages[4];
    }

}
