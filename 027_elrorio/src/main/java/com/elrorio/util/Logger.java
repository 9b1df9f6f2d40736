package com.elrorio.util;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <tt>Logger</tt> is a simple facility for logging messages.
 * Writes logging information to the <tt>PrintStream</tt>, specified in constructor.
 */
public class Logger {
    public Logger(Logger$Level level, PrintStream stream) {
        Assert.notNull(level);
        Assert.notNull(stream);

        this.level = level;
        handler = Logger$Handler.getInstanceFor(stream);
    }

    public Logger(PrintStream stream) {
        this(Logger$Level.OFF, stream);
    }

    public synchronized void close() {
        if (closed) return;
        closed = true;
        handler.close();
    }

    public synchronized boolean isClosed() {
        return handler.isClosed();
    }

    public synchronized Logger$Level getLevel() {
        return level;
    }

    public synchronized void setLevel(Logger$Level level) {
        Assert.notNull(level);

        this.level = level;
    }

    public synchronized void log(Logger$Level level, String event) {
        Assert.notNull(level);
        if (isClosed()) return;
        if (level.equals(Logger$Level.OFF)) return;

        if (this.level.compareTo(level) > 0) return; // this level is more serious.

        String result = "";
        if (showTimestamp) {
            Date now = new Date(System.currentTimeMillis());
            DateFormat format = new SimpleDateFormat(MESSAGES[2]);
            result += format.format(now) + " ";
        }

        if (showLevel) {
            result += level + " ";
        }

        result += event;

        handler.print(result);
    }

    public synchronized void fine(String event) {
        log(Logger$Level.FINE, event);
    }

    public synchronized void info(String event) {
        log(Logger$Level.INFO, event);
    }

    public synchronized void error(String event) {
        log(Logger$Level.ERROR, event);
    }

    public synchronized void error(Exception ex) {
        if (ex != null) {
            error(MESSAGES[3] + ex.getClass().getName() +
                    MESSAGES[4] + ex.getMessage());
        }
    }

    public PrintStream getStream() {
        return handler.getStream();
    }

    public synchronized String toString() {
        return MESSAGES[1] + level + MESSAGES[0];
    }

    public boolean isShowLevel() {
        return showLevel;
    }

    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    private Logger$Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;
    private final Logger$Handler handler;
    private boolean closed;

    private static final String[] MESSAGES;

    static {
        String[] messages = new String[5];
        messages[0] = decodeString(maskToChars(""));
        messages[1] = decodeString(maskToChars(""));
        messages[2] = decodeString(maskToChars(""));
        messages[3] = decodeString(maskToChars(""));
        messages[4] = decodeString(maskToChars(""));
        MESSAGES = messages;
    }

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] working = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = working;
            int index = i;
            char c = target[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 103;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
