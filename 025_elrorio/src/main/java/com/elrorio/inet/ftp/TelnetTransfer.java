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
 * Implementation of {@link TransferMode} that uses Telnet style file
 * transfer mode.
 *
 */
public final class TelnetTransfer implements TransferMode {

    private static final int DEFAULT_BUFFER_SIZE = 8092;

    private final int bufferSize;
    private final boolean compressed;

    private static final String message;

    /**
     * Constructs telnet transfer mode.
     *
     * @param bufferSize   buffer size.
     * @param compressed   if <code>true</code> compressed transfer is
     * enabled.
     */
    public TelnetTransfer(int bufferSize, boolean compressed) {
        Assert.greater(bufferSize, 0L, message);
        this.bufferSize = bufferSize;
        this.compressed = compressed;
    }

    /**
     * Constructs telnet transfer mode with default buffer size.
     *
     * @param compressed   if <code>true</code> compressed transfer is
     * enabled.
     */
    public TelnetTransfer(boolean compressed) {
        this(DEFAULT_BUFFER_SIZE, compressed);
    }

    /**
     * Constructs telnet transfer mode with default buffer size and compression disabled.
     */
    public TelnetTransfer() {
        this(DEFAULT_BUFFER_SIZE, false);
    }

    @Override
    public boolean isBinary() {
        return false;
    }

    /**
     * Sends data with every 0xFF byte doubled and a final 0xFF 0x03 pair.
     * When compression is enabled the data written to <code>dst</code> is
     * compressed using <code>java.util.zip.DeflaterOutputStream</code>.
     */
    @Override
    public void send(InputStream src,
                     OutputStream dst,
                     TransferListener listener)
    {
        Throwable err = null;
        long bytesTrans = 0;
        try {
            src = wrapInput(src, false);
            dst = wrapOutput(dst, compressed);
            for (int b; (b = src.read()) != -1;) {
                int bytesToTrans = 1;
                if (b == 0xFF) {
                    dst.write(0xFF);
                    bytesToTrans++;
                }
                dst.write(b);
                bytesTrans += bytesToTrans;
                listener.dataTransferred(this, bytesToTrans, bytesTrans);
            }
            dst.write(0xFF);
            dst.write(0x03);
            bytesTrans += 2;
            listener.dataTransferred(this, 2, bytesTrans);
            finish(dst);
        } catch (Throwable ex) {
            err = ex;
        } finally {
            StreamUtils.closeQuietly(src);
            listener.transferCompleted(this, bytesTrans, err);
        }
    }

    /**
     * Receives data sent in the format of {@link
     * #send(java.io.InputStream, java.io.OutputStream,
     * TransferListener)}, decoding the 0xFF escapes.
     */
    @Override
    public void receive(InputStream src,
                        OutputStream dst,
                        TransferListener listener)
    {

        Throwable err = null;
        long bytesTrans = 0;
        try {
            src = wrapInput(src, compressed);
            dst = wrapOutput(dst, false);
            int b = 0;
            int count = 0;
            while ((b = src.read()) != -1) {
                count = 1;
                if (b == 0xFF) {
                    b = src.read();
                    if (b == -1) {
                        break;
                    }
                    count++;
                    // 0xFF followed by 0x01 is skipped
                    if (b == 0x01) {
                        continue;
                    }
                    if (CharUtils.isEndOfData((char) b)) {
                        break;
                    }
                }
                dst.write(b);
                bytesTrans += count;
                listener.dataTransferred(this, count, bytesTrans);
            }
            bytesTrans += count;
            listener.dataTransferred(this, count, bytesTrans);
            dst.flush();
        } catch (Throwable ex) {
            err = ex;
        } finally {
            StreamUtils.closeQuietly(dst);
            listener.transferCompleted(this, bytesTrans, err);
        }
    }

    private InputStream wrapInput(InputStream src,
                                  boolean isTransferCompressed)
    {
        src = new BufferedInputStream(src, bufferSize);
        if (isTransferCompressed) {
            src = new InflaterInputStream(src);
        }
        return src;
    }

    private OutputStream wrapOutput(OutputStream dst,
                                    boolean isTransferCompressed)
    {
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
        // Decodes the message used by the argument check.
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            int key;
            switch (k % 7) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 62;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (90 ^ key));
            k++;
        } while (k < chars.length);
        message = new String(chars).intern();
    }

}
