package com.elrorio.ftpapplet;

import java.util.Queue;

import javax.swing.JTextArea;

public class LogAppender extends Thread {
    private final AppContext     appContext;
    private final Queue<String>  queue;
    private final JTextArea      output;

    private final StringBuilder  buffer;
    private int                  lineCount;
    private volatile boolean     running;

    private static final String[] strings;
    private static final String extraText;
    private static final String spareText;
    private static final String auxText;
    private static final String reserveText;

    private static final String NEWLINE = "\n";
    private static final int    FLUSH_THRESHOLD = 5;

    //unpack the encoded strings
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(22, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '\u0004';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(72, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
        reserveText = strings[7];
        spareText = strings[6];
        extraText = strings[2];
        auxText = strings[0];
    }


    public LogAppender(AppContext appContext, Queue queue, JTextArea output) {
        super();

        this.appContext = appContext;
        this.queue      = queue;
        this.output     = output;
        buffer          = new StringBuilder();
    } //LogAppender


    @Override
    public void run() {
        begin();
        drainQueue();
        finish();
    } //run


    public boolean isRunning() {
        return running;
    }


    //-----
    private void begin() {
        running   = true;
        lineCount = 0;
    } //begin


    //-----
    private void drainQueue() {
        while(!queue.isEmpty()) {
            String line = queue.remove();
            appendLine(normalizeLine(line));
        }
    } //drainQueue


    //-----
    private void finish() {
        if (lineCount > 0) {
            flushBuffer();
        }
        running = false;
    } //finish


    //-----
    private String normalizeLine(String line) {
        if (line.startsWith(strings[1])) {
            return strings[5];
        } else if (line.startsWith(strings[4])) {
            return strings[3];
        }
        return line;
    } //normalizeLine


    //-----
    private void appendLine(String line) {
        buffer.append(line).append(LogAppender.NEWLINE);
        lineCount++;

        if (lineCount==LogAppender.FLUSH_THRESHOLD) {
            flushBuffer();
        }
    } //appendLine


    //-----
    private void flushBuffer() {
        String text = buffer.toString();
        output.append(text);
        lineCount = 0;
        buffer.setLength(0);
    } //flushBuffer


    //-----
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    } //unmask


    //-----
    private static String decode(int key, char[] chars) {
        for (int i=0; i<chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    } //decode
}
