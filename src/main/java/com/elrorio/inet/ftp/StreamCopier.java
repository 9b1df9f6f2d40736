package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.core.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class StreamCopier implements com.elrorio.inet.ftp.core.StreamCopier {

    //region Constants
    static private final int defaultCopyBufferSize = 1024;
    static private final int defaultStreamBufferSize = 8092;
    //endregion

    //region Variables
    private final int copyBufferSize;
    private final int streamBufferSize;
    private final boolean compressed;
    //endregion

    static private final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    //region Constructor
    public StreamCopier(int streamBufferSize, int copyBufferSize, boolean compressed) {
        Assert.greater(streamBufferSize, 0L, strings[1]);
        this.streamBufferSize = streamBufferSize;
        Assert.greater(copyBufferSize, 0L, strings[0]);
        this.copyBufferSize = copyBufferSize;
        this.compressed = compressed;
    }

    public StreamCopier(boolean compressed) {
        this(defaultStreamBufferSize, defaultCopyBufferSize, compressed);
    }

    public StreamCopier() {
        this(defaultStreamBufferSize, defaultCopyBufferSize, false);
    }
    //endregion

    //region Methods
    public boolean supportsCompression() {
        return true;
    }

    public void compressCopy(InputStream input, OutputStream output, TransferListener listener) {
        Throwable ftpException = null;
        long totalBytes = 0;
        try {
            input = wrapInput(input, false);
            output = wrapOutput(output, compressed);
            byte[] buffer = new byte[copyBufferSize];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                totalBytes += read;
                listener.dataTransferred(this, read, totalBytes);
            }
            finishOutput(output);
        } catch (Throwable t) {
            ftpException = t;
        } finally {
            IOTools.close(input);
            listener.transferCompleted(this, totalBytes, ftpException);
        }
    }

    public void decompressCopy(InputStream input, OutputStream output, TransferListener listener) {
        Throwable ftpException = null;
        long totalBytes = 0;
        try {
            input = wrapInput(input, compressed);
            output = wrapOutput(output, false);
            byte[] buffer = new byte[copyBufferSize];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                totalBytes += read;
                listener.dataTransferred(this, read, totalBytes);
            }
            output.flush();
        } catch (Throwable t) {
            ftpException = t;
        } finally {
            IOTools.close(output);
            listener.transferCompleted(this, totalBytes, ftpException);
        }
    }

    private InputStream wrapInput(InputStream input, boolean decompress) {
        input = new BufferedInputStream(input, streamBufferSize);
        if (decompress) input = new InflaterInputStream(input);
        return input;
    }

    private OutputStream wrapOutput(OutputStream output, boolean compress) {
        output = new BufferedOutputStream(output, streamBufferSize);
        if (compress) output = new DeflaterOutputStream(output);
        return output;
    }

    private void finishOutput(OutputStream output) throws IOException {
        if (output instanceof DeflaterOutputStream) ((DeflaterOutputStream) output).finish();
        output.flush();
    }
    //endregion

    //region Obfuscation
    static private char[] toXorChars(String strings) {
        char[] chars = strings.toCharArray();
        if (chars.length < 2) chars[0] ^= 'X';
        return chars;
    }

    static private String decodeString(char[] chars) {
        char aChar;
        char[] chars1 = chars;
        for (int i = 0, length = chars1.length; i < length; i++) {
            aChar = chars1[i];
            int maskIndex = i % 5;
            char mask;
            switch (maskIndex) {
                case 0:
                    mask = '5';
                    break;
                case 1:
                    mask = ')';
                    break;
                case 2:
                    mask = '\u0001';
                    break;
                case 3:
                    mask = 'Y';
                    break;
                default:
                    mask = 'X';
                    break;
            }
            chars1[i] = (char) (aChar ^ mask);
        }
        return new String(chars1).intern();
    }
    //endregion

}
