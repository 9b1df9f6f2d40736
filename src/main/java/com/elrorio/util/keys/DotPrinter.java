package com.elrorio.util.keys;

import com.elrorio.util.Guard;

import java.io.PrintStream;

public class DotPrinter implements Runnable {

    private static final String empty = "";
    private static final String label;
    private static final String[] labels;

    // Decodes the packed label table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (52 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
        label = labels[1];
    }

    private final PrintStream out;
    private final String text;

    private Thread t;
    private int savedPriority;
    private volatile boolean stop;

    public DotPrinter(PrintStream out, String text) {
        Guard.check(out);
        this.out = out;
        this.text = empty + text;
    }

    public void start() {
        t = new Thread(this, labels[0]);
        t.start();
    }

    public void stop() {
        stop = true;
    }

    @Override
    public void run() {
        stop = false;
        boostPriority();

        try {
            while (!stop) {
                printText();
                pause();
            }
        } finally {
            restorePriority();
            clearWorker();
        }
    }

    private void boostPriority() {
        savedPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    }

    private void restorePriority() {
        Thread.currentThread().setPriority(savedPriority);
    }

    private void printText() {
        out.print(text);
    }

    private void pause() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            stop = true;
        }
    }

    private void clearWorker() {
        t = null;
    }

}
