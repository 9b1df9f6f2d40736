package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.protocol.Transfer;
import com.elrorio.inet.ftp.protocol.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * <code>StreamCopier</code> copies data from input to output stream
 * and supports compression
 */
public final class StreamCopier implements Transfer {
    private static final int CHUNK_SIZE = 1024;
    private static final int DEFAULT_BUFFER_SIZE = 8092;

    private final int chunkSize;
    private final int bufferSize;
    private final boolean compressed;

    private static final String[] strings = new String[2];

    public StreamCopier(int bufferSize, int chunkSize, boolean compressed) {
        Assert.greater(bufferSize, 0L, strings[1]);
        this.bufferSize = bufferSize;
        Assert.greater(chunkSize, 0L, strings[0]);
        this.chunkSize = chunkSize;
        this.compressed = compressed;
    }

    public StreamCopier(boolean compressed) {
        this(DEFAULT_BUFFER_SIZE, CHUNK_SIZE, compressed);
    }

    public StreamCopier() {
        this(DEFAULT_BUFFER_SIZE, CHUNK_SIZE, false);
    }

    public boolean isEnabled() {
        return true;
    }

    public void send(InputStream inputStream, OutputStream outputStream, TransferListener listener) {
        long bytesSent = 0;
        Throwable throwable = null;

        try {
            inputStream = wrapInput(inputStream, false);

            outputStream = wrapOutput(outputStream, compressed);

            byte[] buffer = new byte[chunkSize];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                bytesSent += count;
                listener.dataTransferred(this, count, bytesSent);
            }

            finishOutput(outputStream);
        } catch (Throwable e) {
            throwable = e;
        } finally {
            IOTools.close(inputStream);
            listener.transferCompleted(this, bytesSent, throwable);
        }
    }

    public void receive(InputStream inputStream, OutputStream outputStream, TransferListener listener) {
        long bytesReceived = 0;
        Throwable throwable = null;

        try {
            inputStream = wrapInput(inputStream, compressed);

            outputStream = wrapOutput(outputStream, false);

            byte[] buffer = new byte[chunkSize];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                bytesReceived += count;
                listener.dataTransferred(this, count, bytesReceived);
            }

            outputStream.flush();
        } catch (Throwable e) {
            throwable = e;
        } finally {
            IOTools.close(outputStream);
            listener.transferCompleted(this, bytesReceived, throwable);
        }
    }

    private InputStream wrapInput(InputStream inputStream, boolean compressed) {
        InputStream newInputStream = new BufferedInputStream(inputStream, bufferSize);

        if (compressed) {
            newInputStream = new InflaterInputStream(newInputStream);
        }

        return newInputStream;
    }

    private OutputStream wrapOutput(OutputStream outputStream, boolean compressed) {
        OutputStream newOutputStream = new BufferedOutputStream(outputStream, bufferSize);

        if (compressed) {
            newOutputStream = new DeflaterOutputStream(newOutputStream);
        }

        return newOutputStream;
    }

    private void finishOutput(OutputStream outputStream) throws IOException {
        if (outputStream instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream) outputStream).finish();
        }

        outputStream.flush();
    }

    static {
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
    }

    private static char[] toXorChars(String sourceString) {
        char[] chars = sourceString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 79;
        }

        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch(i%5) {
                case 0:
                    chars[i] ^= 22;
                    break;
                case 1:
                    chars[i] ^= '_';
                    break;
                case 2:
                    chars[i] ^= '&';
                    break;
                case 3:
                    chars[i] ^= '\u0007';
                    break;
                default:
                    chars[i] ^= 'O';
            }
        }

        return new String(chars).intern();
    }
}
