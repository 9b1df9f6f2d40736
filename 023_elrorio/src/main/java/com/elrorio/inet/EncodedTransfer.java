package com.elrorio.inet;

import com.elrorio.inet.Notifications.StreamTransfer;
import com.elrorio.inet.Notifications.TransferListener;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class EncodedTransfer implements StreamTransfer {
    private static final String defaultHost = decodeString(encodeChars(""));
    private final String charset;
    private final String mode;
    private static final int DEFAULT_BUFFER_SIZE = 8092;
    private final int bufferSize;
    private final boolean compressed;
    private static final int DEFAULT_CHUNK_SIZE = 1024;
    private final int chunkSize;
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public EncodedTransfer(String charSet, String eolConversion, int bufferSize, boolean compressed, int chunkSize) {
        Assert.isValidString(charSet);
        this.charset = charSet;
        Assert.isValidString(eolConversion);
        this.mode = eolConversion;
        Assert.greater((long)bufferSize, 0L, strings[1]);
        this.bufferSize = bufferSize;
        this.compressed = compressed;
        Assert.greater((long)chunkSize, 0L, strings[2]);
        this.chunkSize = chunkSize;
    }

    public EncodedTransfer(boolean compressed) {
        this(defaultHost, System.getProperty(strings[3]), 8092, compressed, 1024);
    }

    public EncodedTransfer() {
        this(false);
    }

    public boolean isSupported() {
        return true;
    }

    public void upload(InputStream in, OutputStream out, TransferListener listener) {
        Throwable error = null;
        long processed = 0L;

        try {
            InputStreamReader reader = new InputStreamReader(this.wrapInput(in, false));
            OutputStream mid = this.wrapOutput(out, this.compressed);
            OutputStreamWriter writer = new OutputStreamWriter(mid, this.charset);
            if(this.mode.equals(strings[0])) {
                (new StreamCopier(this, reader, writer, listener, this.chunkSize)).copy();
            } else {
                (new StreamReplacer(this, reader, writer, listener, this.mode, strings[0], this.chunkSize)).process();
            }

            this.finishOutput(mid);
        } catch (Throwable e) {
            error = e;
        } finally {
            IOTools.close(in);
            listener.transferCompleted(this, processed, error);
        }

    }

    public void download(InputStream in, OutputStream out, TransferListener listener) {
        Throwable error = null;
        long processed = 0L;

        try {
            InputStreamReader reader = new InputStreamReader(this.wrapInput(in, this.compressed), this.charset);
            OutputStreamWriter writer = new OutputStreamWriter(this.wrapOutput(out, false));
            if(this.mode.equals(strings[0])) {
                (new StreamCopier(this, reader, writer, listener, this.chunkSize)).copy();
            } else {
                (new StreamReplacer(this, reader, writer, listener, strings[0], this.mode, this.chunkSize)).process();
            }
        } catch (Throwable e) {
            error = e;
        } finally {
            IOTools.close(out);
            listener.transferCompleted(this, processed, error);
        }

    }

    private InputStream wrapInput(InputStream input, boolean inflate) {
        BufferedInputStream mid = new BufferedInputStream(input, this.bufferSize);
        return inflate ? new InflaterInputStream(mid) : mid;
    }

    private OutputStream wrapOutput(OutputStream output, boolean deflate) {
        BufferedOutputStream mid = new BufferedOutputStream(output, this.bufferSize);
        return deflate ? new DeflaterOutputStream(mid) : mid;
    }

    private void finishOutput(OutputStream output) throws IOException {
        if(output instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream)output).finish();
        }

        output.flush();
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 64;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
