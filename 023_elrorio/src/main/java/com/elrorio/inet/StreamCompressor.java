package com.elrorio.inet;

import com.elrorio.inet.Notifications.StreamTransfer;
import com.elrorio.inet.Notifications.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class StreamCompressor implements StreamTransfer {
    private static final int DEFAULT_CHUNK_SIZE = 1024;
    private static final int DEFAULT_BUFFER_SIZE = 8092;

    private final int chunkSize;
    private final int bufferSize;
    private final boolean compress;

    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")) };

    public StreamCompressor(int bufferSize, int chunkSize, boolean compress) {
        Assert.greater(bufferSize, 0L, strings[1]);
        this.bufferSize = bufferSize;
        Assert.greater(chunkSize, 0L, strings[0]);
        this.chunkSize = chunkSize;
        this.compress = compress;
    }

    public StreamCompressor(boolean compress) {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_CHUNK_SIZE, compress);
    }

    public StreamCompressor() {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_CHUNK_SIZE, false);
    }

    public boolean supportsRestart() {
        return true;
    }

    public void transferAndCompress(InputStream inputStream, OutputStream outputStream, TransferListener transferListener) {
        Throwable error = null;
        long totalBytes = 0;
        try {
            inputStream = wrapInput(inputStream, false);
            OutputStream compressedOutput = wrapOutput(outputStream, compress);
            byte[] buffer = new byte[chunkSize];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                compressedOutput.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;
                transferListener.dataTransferred(this, bytesRead, totalBytes);
            }
            finishStream(compressedOutput);
        } catch (Throwable e) {
            error = e;
        } finally {
            IOTools.close(inputStream);
            transferListener.transferCompleted(this, totalBytes, error);
        }
    }

    public void transferAndDecompress(InputStream inputStream, OutputStream outputStream, TransferListener transferListener) {
        Throwable error = null;
        long totalBytes = 0;
        try {
            InputStream decompressedInput = wrapInput(inputStream, compress);
            outputStream = wrapOutput(outputStream, false);
            byte[] buffer = new byte[chunkSize];
            int bytesRead;
            while ((bytesRead = decompressedInput.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;
                transferListener.dataTransferred(this, bytesRead, totalBytes);
            }
            outputStream.flush();
        } catch (Throwable e) {
            error = e;
        } finally {
            IOTools.close(outputStream);
            transferListener.transferCompleted(this, totalBytes, error);
        }
    }

    private InputStream wrapInput(InputStream inputStream, boolean compressed) {
        BufferedInputStream buffered = new BufferedInputStream(inputStream, bufferSize);
        return compressed ? new InflaterInputStream(buffered) : buffered;
    }

    private OutputStream wrapOutput(OutputStream outputStream, boolean compressed) {
        BufferedOutputStream buffered = new BufferedOutputStream(outputStream, bufferSize);
        return compressed ? new DeflaterOutputStream(buffered) : buffered;
    }

    private void finishStream(OutputStream outputStream) throws IOException {
        if (outputStream instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream) outputStream).finish();
        }
        outputStream.flush();
    }

    private static char[] decodeChars(String value) {
        char[] data = value.toCharArray();
        if (data.length < 2) {
            data[0] = (char)(data[0] ^ 82);
        }

        return data;
    }

    // XORs every character with a key picked by its position
    private static String decodeString(char[] data) {
        for(int i = 0; i < data.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 82;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
