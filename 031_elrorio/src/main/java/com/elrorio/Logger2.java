package com.elrorio;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {
    private final SharedPrintStream sink;
    private boolean closed;
    private Priority level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    private static final String[] labels = {z(z("")), z(z("")),
        z(z(""))};

    public Logger2(Priority level, PrintStream stream) {
        Checks.checkNotNull(level);
        Checks.checkNotNull(stream);
        this.level = level;
        this.sink = SharedPrintStream.acquire(stream);
    }

    public Logger2(PrintStream sink) {
        this(Priority.CRITICAL, sink);
    }

    public synchronized void flush() {
        if (closed) return;
        closed = true;
        sink.close();
    }

    public synchronized boolean isDisabled() {
        return sink.isUnused();
    }

    public synchronized Priority getLevel() {
        return level;
    }

    public synchronized void setLevel(Priority priority) {
        Checks.checkNotNull(priority);
        this.level = priority;
    }

    public synchronized void log(Priority priority, String message) {
        Checks.checkNotNull(priority);

        if (isDisabled())
            return;

        if (priority.equals(Priority.CRITICAL))
            return;

        if (level.compareTo(priority) > 0)
            return;

        String s = "";
        if (showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat fmt = new SimpleDateFormat(labels[2]);
            s += fmt.format(date) + " ";
        }

        if (showLevel)
            s += priority + " ";

        message = s + message;

        sink.println(message);
    }

    public synchronized void logInfo(String s) {
        log(Priority.LOW, s);
    }

    public synchronized void logWarning(String s) {
        log(Priority.MEDIUM, s);
    }

    public synchronized void logError(String s) {
        log(Priority.HIGH, s);
    }

    public synchronized void logException(String s, Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        String message = s != null ? s : t.getMessage() != null ? t.getMessage() : "";
        logError(message + " " + w.toString());
    }

    public synchronized void logThrowable(Throwable t) {
        logException(t.getMessage(), t);
    }

    public PrintStream getStream() {
        return sink.getStream();
    }

    @Override
    public synchronized String toString() {
        return labels[1] + level + labels[0];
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

    // decodes the string constants
    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
