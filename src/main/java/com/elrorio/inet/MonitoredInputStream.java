package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

class MonitoredInputStream extends InputStream implements Runnable {
    private final InputStream source;
    private final StreamConnection task;
    private static final String threadNameFormat = xorDecode(toXorChars(""));

    private MonitoredInputStream(InputStream source, StreamConnection task) {
        this.source = source;
        this.task = task;

        Thread thread = new Thread(this, String.format(threadNameFormat, this.task.getId()));
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            task.open();
        }
        catch(Throwable e) {
            // ignore
        }
    }

    public int read() throws IOException {
        return source.read();
    }

    public int read(byte[] b) throws IOException {
        return source.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        return source.skip(n);
    }

    public int available() throws IOException {
        return source.available();
    }

    public void close() throws IOException {
        source.close();
        task.close();
    }

    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    public void reset() throws IOException {
        source.reset();
    }

    public boolean markSupported() {
        return source.markSupported();
    }

    private static char[] toXorChars(String startValue) {
        char result[] = startValue.toCharArray();
        if (result.length < 2)
            result[0] = (char)(result[0] ^ 0x78);
        return result;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char xorChars[]) {
        int len = xorChars.length;
        for (int idx = 0; idx < len; idx++) {
            char xorKey;
            switch (idx % 5) {
                case 0:
                    xorKey = 92;
                    break;
                case 1:
                    xorKey = 76;
                    break;
                case 2:
                    xorKey = 119;
                    break;
                case 3:
                    xorKey = 33;
                    break;
                default:
                    xorKey = 120;
                    break;
            }
            xorChars[idx] = (char)(xorChars[idx] ^ xorKey);
        }
        return (new String(xorChars)).intern();
    }

    MonitoredInputStream(InputStream inputStream, StreamConnection streamConnection, AccessMarker accessMarker) {
        this(inputStream, streamConnection);
    }
}
