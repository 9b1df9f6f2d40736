package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Implementation of <code>TransferMode</code> that uses binary file transfer
 * mode.
 *
 */
public final class BinaryTransfer implements TransferMode {

    private static final int DEFAULT_COPY_SIZE   = 1024;
    private static final int DEFAULT_BUFFER_SIZE = 8092;

    private final int bufferSize;
    private final int copySize;
    private final boolean compressed;

    private static final String[] messages;

    /**
     * Constructs binary transfer mode.
     *
     * @param bufferSize   buffer size used in stream wrapping.
     * @param copySize   size of the buffer used to copy data.
     * @param compressed   if <code>true</code> compressed transfer is
     * enabled.
     */
    public BinaryTransfer(int bufferSize, int copySize, boolean compressed) {
        Assert.greater(bufferSize, 0L, messages[1]);
        this.bufferSize = bufferSize;
        Assert.greater(copySize, 0L, messages[0]);
        this.copySize = copySize;
        this.compressed = compressed;
    }

    /**
     * Constructs binary transfer mode with default buffer size.
     *
     * @param compressed   if <code>true</code> compressed transfer is
     * enabled.
     */
    public BinaryTransfer(boolean compressed) {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_COPY_SIZE, compressed);
    }

    /**
     * Constructs binary transfer mode with default buffer size (8092) and copy size (1024); compression is disabled.
     */
    public BinaryTransfer() {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_COPY_SIZE, false);
    }

    @Override
    public boolean isBinary() {
        return true;
    }

    @Override
    public void send(InputStream src,
                     OutputStream dst,
                     TransferListener listener) {
        Throwable err = null;
        long bytesTrans = 0;
        try {
            src = wrapInput(src, false);
            dst = wrapOutput(dst, compressed);
            byte[] buffer = new byte[copySize];
            for (int count; (count = src.read(buffer)) != -1;) {
                dst.write(buffer, 0, count);
                bytesTrans += count;
                listener.dataTransferred(this, count, bytesTrans);
            }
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
                        TransferListener listener) {
        Throwable err = null;
        long bytesTrans = 0;
        try {
            src = wrapInput(src, compressed);
            dst = wrapOutput(dst, false);
            byte[] buffer = new byte[copySize];
            for (int count; (count = src.read(buffer)) != -1;) {
                dst.write(buffer, 0, count);
                bytesTrans += count;
                listener.dataTransferred(this, count, bytesTrans);
            }
            dst.flush();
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
        // Decodes the messages used by the argument checks.
        String packed = "";
        int packedLength = packed.length();
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 15;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (48 ^ key));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

}
