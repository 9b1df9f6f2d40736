package com.elrorio.util;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private final Logger$Handler handler;
    private boolean closed;
    private Logger$Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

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

    public synchronized void log(Logger$Level level, String message) {

        Assert.notNull(level);
        if (isClosed()) {
            return;
        }
        if (level.equals(Logger$Level.OFF)) {
            return;
        }
        if (this.level.compareTo(level) > 0) {
            return;
        }

        String logMessage = "";
        if (showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat format = new SimpleDateFormat(messages[0]);
            logMessage = logMessage + format.format(date) + " ";
        }

        if (showLevel) {
            logMessage = logMessage + level + " ";
        }

        logMessage = logMessage + message;

        handler.print(logMessage);
    }

    public synchronized void fine(String message) {

        log(Logger$Level.FINE, message);
    }

    public synchronized void info(String message) {

        log(Logger$Level.INFO, message);
    }

    public synchronized void error(String message) {

        log(Logger$Level.ERROR, message);
    }

    public synchronized void error(Exception e) {

        if (e == null) {
            return;
        }
        String message = messages[3] + e.getClass().getName() +
                messages[4] + e.getMessage();

        error(message);
    }

    public PrintStream getStream() {

        return handler.getStream();
    }

    public synchronized String toString() {

        return messages[2] + level + messages[1];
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

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 17);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 20 : ((i % 5 == 1) ? 75 : ((i % 5 == 2) ? 117 : ((i % 5 == 3) ? 7 : 17)))));
            }
            return new String(buf).intern();
        }
}
