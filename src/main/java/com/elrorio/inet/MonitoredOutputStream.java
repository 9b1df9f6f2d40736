package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

class MonitoredOutputStream extends OutputStream implements Runnable {

    private final OutputStream target;
    private final StreamConnection worker;

    private MonitoredOutputStream(OutputStream target, StreamConnection worker) {
        this.target = target;
        this.worker = worker;
        Thread wt = new Thread(this, String.format(labels, this.worker.getId()));
        wt.setDaemon(true);
        wt.start();
    }

    @Override
    public void run() {
        try {
            worker.open();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void write(int i) throws IOException {
        target.write(i);
    }

    @Override
    public void write(byte[] b) throws IOException {
        target.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
        worker.close();
    }

    // === Obfuscated strings ===
    private static final String labels;

    private static char[] toChars(String input) {
        char[] data = input.toCharArray();
        if (data.length < 2) {
            data[0] ^= (char) 0x23;
        }
        return data;
    }

    private static String unmask(char[] data) {
        char[] result = data;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x1b; break;
                case 1: key = 0x5e; break;
                case 2: key = 0x6e; break;
                case 3: key = 0x68; break;
                default: key = 0x23; break;
            }
            result[i] = (char)(result[i] ^ key);
        }
        return new String(result).intern();
    }

    static {
        labels = unmask(toChars(""));
    }
}
