package com.elrorio.util.console;

import com.elrorio.util.FtpEventListener;

import java.io.PrintStream;

public class ProgressIndicator implements Runnable {

    private static final String EMPTY = "";
    private static final String label;
    private static final String[] names;

    private final PrintStream out;
    private final String text;

    private int savedPriority;
    private volatile boolean stopped;
    private Thread worker;

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (94 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        names = decoded;
        label = names[1];
    }

    public ProgressIndicator(PrintStream out, String initialText) {
        FtpEventListener.requireNonNull(out);
        this.out = out;
        this.text = EMPTY + initialText;
    }

    public void start() {
        worker = new Thread(this, names[0]);
        worker.start();
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        stopped = false;

        raisePriority();
        try {
            while (!stopped) {
                printText();
                pause();
            }
        } finally {
            restorePriority();
            clearWorker();
        }
    }

    private void raisePriority() {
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
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            stopped = true;
        }
    }

    private void clearWorker() {
        worker = null;
    }

}
