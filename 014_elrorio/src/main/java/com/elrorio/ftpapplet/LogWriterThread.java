package com.elrorio.ftpapplet;

import java.util.Queue;

import javax.swing.JTextArea;

public class LogWriterThread extends Thread {
    private static final String firstPrefix;
    private static final String secondPrefix;
    private static final String firstReplacement;
    private static final String secondReplacement;
    private static final String newline = "\n";
    private static final int batchSize = 5;
    private final Queue<String> pending;
    private final JTextArea output;
    private final StringBuilder buffer;
    private volatile boolean running;
    private int pendingLines;
    final FtpClientContext owner;

    public LogWriterThread(FtpClientContext owner, Queue pending, JTextArea output) {
        this.owner = owner;
        this.pending = pending;
        this.output = output;
        buffer = new StringBuilder();
    }

    @Override
    public void run() {
        begin();
        drain();
        finish();
    }

    public boolean isRunning() {
        return running;
    }

    private void begin() {
        running = true;
        pendingLines = 0;
    }

    private void drain() {
        int flag = FtpClientContext.flowFlag;

        while(!pending.isEmpty()) {
            appendLine(mapLine(pending.remove()));
            if (flag != 0) {
                break;
            }
        }

    }

    private void finish() {
        running = false;
    }

    private String mapLine(String line) {
        int flag = FtpClientContext.flowFlag;
        boolean matches = line.startsWith(firstPrefix);
        if (flag == 0) {
            if (matches) {
                return firstReplacement;
            }
            matches = line.startsWith(secondPrefix);
        }
        return matches ? secondReplacement : line;
    }

    private void appendLine(String line) {
        buffer.append(line).append("\n");
        ++pendingLines;
        flush();
    }

    // Writes the buffered lines to the text area once a full batch is collected
    private void flush() {
        int flag = FtpClientContext.flowFlag;
        if (pendingLines == 5 || flag != 0) {
            String message = buffer.toString();
            output.append(message);
            pendingLines = 0;
            buffer.setLength(0);
        }

    }

    // Decodes the string constants
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '$' : (index % 5 == 1 ? '9' : (index % 5 == 2 ? '\u0007' : (index % 5 == 3 ? '\'' : '\u0005')))));
        }

        firstPrefix = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '$' : (index % 5 == 1 ? '9' : (index % 5 == 2 ? '\u0007' : (index % 5 == 3 ? '\'' : '\u0005')))));
        }

        secondPrefix = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '$' : (index % 5 == 1 ? '9' : (index % 5 == 2 ? '\u0007' : (index % 5 == 3 ? '\'' : '\u0005')))));
        }

        secondReplacement = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;

        for(int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? '$' : (index % 5 == 1 ? '9' : (index % 5 == 2 ? '\u0007' : (index % 5 == 3 ? '\'' : '\u0005')))));
        }

        firstReplacement = (new String(chars)).intern();
    }
}
