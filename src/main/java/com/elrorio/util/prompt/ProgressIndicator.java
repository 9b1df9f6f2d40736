package com.elrorio.util.prompt;

import com.elrorio.util.Preconditions;

import java.io.PrintStream;

@SuppressWarnings({"unchecked"})
public class ProgressIndicator implements Runnable {

    public ProgressIndicator(PrintStream out, String text) {
        Preconditions.checkNotNull(out);
        this.out = out;

        this.text = emptyPrefix + text;
    }

    public void start() {
        worker = new Thread(this, threadName);
        worker.start();
    }

    public void stop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        stopRequested = false;
        raisePriority();

        try {
            while (!stopRequested) {
                printMessage();
                pause();

                if (AbstractOption.fastPath) {
                    break;
                }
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

    private void printMessage() {
        out.print(text);
    }

    private void pause() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            stopRequested = true;
        }
    }

    private void clearWorker() {
        worker = null;
    }

    private final PrintStream out;
    private final String text;
    private Thread worker;
    private int savedPriority;
    private volatile boolean stopRequested;

    private static final String emptyPrefix        = "";

    private static final String threadName;

    static {
        threadName = decodeThreadName();
    }

    // XOR-decodes the worker thread name.
    private static String decodeThreadName() {
        String text = emptyPrefix;
        char[] chars = text.toCharArray();
        int charCount = chars.length;

        for (int j = 0; (charCount = charCount) > j; j++) {
            int xorKey;
            switch (j % 5) {
                case 0:  xorKey = 100; break;
                case 1:  xorKey = 79; break;
                case 2:  xorKey = 110; break;
                case 3:  xorKey = 104; break;
                default: xorKey = 85; break;
            }

            chars[j] = (char)(chars[j] ^ xorKey);
        }

        text = new String(chars).intern();

        int unused = charCount;

        return text;
    }
}
