package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {

    private static final String[] labels;

    static {
        // decodes the packed string table; each part is prefixed by its length
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\r';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (99 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    private final LogSink writer;
    private LogLevel level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    public Logger2(LogLevel level, PrintStream out) {
        Assert.notNull(level);
        Assert.notNull(out);
        this.level = level;
        writer = LogSink.create(out);
    }

    public Logger2(PrintStream out) {
        this(LogLevel.OFF, out);
    }

    public synchronized void flush() {
        writer.flush();
    }

    public synchronized boolean isClosed() {
        return writer.isClosed();
    }

    public synchronized LogLevel getLevel() {
        return level;
    }

    public synchronized void setLevel(LogLevel level) {
        Assert.notNull(level);
        this.level = level;
    }

    public synchronized void log(LogLevel level, String message) {
        Assert.notNull(level);
        if (isClosed()) {
            return;
        }
        if (level.equals(LogLevel.OFF)) {
            return;
        }
        if (this.level.compareTo(level) > 0) {
            return;
        }
        String line = "";
        if (showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat df = new SimpleDateFormat(labels[1]);
            line += df.format(date) + " ";
        }
        if (showLevel) {
            line += level + " ";
        }
        line += message;
        writer.write(line);
    }

    public synchronized void debug(String message) {
        log(LogLevel.DEBUG, message);
    }

    public synchronized void info(String message) {
        log(LogLevel.INFO, message);
    }

    public synchronized void warn(String message) {
        log(LogLevel.WARN, message);
    }

    public synchronized void logException(String message, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));

        message = message != null ? message : (
            throwable.getMessage() != null ?
                throwable.getMessage() : ""
        );
        warn(message + " " + stringWriter.toString());
    }

    public synchronized void logException(Throwable throwable) {
        logException(throwable.getMessage(), throwable);
    }

    public PrintStream getStream() {
        return writer.getStream();
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(labels[0]).append(
                level).append(labels[2]).toString();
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
}
