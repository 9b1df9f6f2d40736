package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    private final LogHandler handler;
    private boolean closed;
    private Logger$Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;
    private static final String[] strings;

    // decodes the message table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 109;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    strings = decoded;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    public Logger(Logger$Level logLevel, PrintStream printStream) {
        Preconditions2.checkNotNull(logLevel);
        Preconditions2.checkNotNull(printStream);
        this.level = logLevel;
        this.handler = LogHandler.create(printStream);
    }

    public Logger(PrintStream printStream) {
        this(Logger$Level.OFF, printStream);
    }

    public synchronized void close() {
        if (closed) return;
        closed = true;
        this.handler.close();
    }

    public synchronized boolean isClosed() {
        return this.handler.isClosed();
    }

    public synchronized Logger$Level getLevel() {
        return this.level;
    }

    public synchronized void setLevel(Logger$Level level) {
        Preconditions2.checkNotNull(level);
        this.level = level;
    }

    public synchronized void log(Logger$Level messageLevel, String message) {
        Preconditions2.checkNotNull(messageLevel);
        if (this.isClosed()) {
            return;
        }
        if (messageLevel.equals(Logger$Level.OFF)) {
            return;
        }
        if (this.level.compareTo(messageLevel) > 0) {
            return;
        }
        String result = "";
        if (this.showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat formatter = new SimpleDateFormat(strings[2]);
            result = result + formatter.format(date) + " ";
        }
        if (this.showLevel) {
            result = result + messageLevel + " ";
        }
        this.handler.write(result += message);
    }

    public synchronized void fine(String message) {
        this.log(Logger$Level.FINE, message);
    }

    public synchronized void info(String message) {
        this.log(Logger$Level.INFO, message);
    }

    public synchronized void error(String message) {
        this.log(Logger$Level.ERROR, message);
    }

    public synchronized void error(String errorMessage, Throwable cause) {
        StringWriter stringWriter = new StringWriter();
        cause.printStackTrace(new PrintWriter(stringWriter));
        this.error((errorMessage != null ? errorMessage : cause.getMessage() != null ? cause.getMessage() : "") + " " + stringWriter.toString());
    }

    public synchronized void error(Throwable cause) {
        this.error(cause.getMessage(), cause);
    }

    public PrintStream getStream() {
        return this.handler.getStream();
    }

    @Override
    public synchronized String toString() {
        return strings[1] + this.level + strings[0];
    }

    public boolean isShowLevel() {
        return this.showLevel;
    }

    public boolean isShowTimestamp() {
        return this.showTimestamp;
    }

    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }
}
