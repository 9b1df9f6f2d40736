package com.elrorio.util;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles application level logging.
 */
public class Logger {
    private final Logger$Handler handler;
    private boolean closed;
    private Logger$Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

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
        if(isClosed()) return;
        if(level.equals(Logger$Level.OFF)) return;
        if(this.level.compareTo(level) > 0) return;
        String out = "";
        if(showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat format = new SimpleDateFormat(loggerMessages[4]);
            String time = format.format(date);
            out += time + " ";
        }
        if(showLevel)
            out += level + " ";
        out += message;
        handler.print(out);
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
        if(e != null)
            error(loggerMessages[2] + e.getClass().getName() + loggerMessages[3] + e.getMessage());
    }

    public PrintStream getStream() {
        return handler.getStream();
    }

    @Override
    public synchronized String toString() {
        return loggerMessages[0] + level + loggerMessages[1];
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


    private static final String[] loggerMessages = {

   /*0*/                                                                decryptToString(stringToChars("")),
   /*1*/                                                                decryptToString(stringToChars("")),
   /*2*/                                                                decryptToString(stringToChars("")),
   /*3*/                                                                decryptToString(stringToChars("")),
   /*4*/                                                                decryptToString(stringToChars(""))
    };
    private static char[] stringToChars(String value) {
        final int m = 66;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {42,54,96,52,66};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
