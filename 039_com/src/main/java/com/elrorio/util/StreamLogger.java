package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides a simple logging facility that writes messages at the defined log level or higher to a stream.
 * If no level is defined then the default level is set to {@link LogLevel#NONE}
 *
 */
public class StreamLogger {

    private final LogOutput sink;
    private LogLevel level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    public StreamLogger(LogLevel level, PrintStream out) {
        Assert.notNull(level);
        Assert.notNull(out);

        this.level = level;
        this.sink = LogOutput.create(out);
    }

    public StreamLogger(PrintStream out) {
        this(LogLevel.NONE, out);
    }

    public synchronized void flush() {
        sink.flush();
    }

    public synchronized boolean hasError() {
        return sink.checkError();
    }

    public synchronized LogLevel getLevel() {
        return level;
    }

    public synchronized void setLevel(LogLevel level) {
        Assert.notNull(level);
        this.level = level;
    }

    public synchronized void log(LogLevel level, String msg) {
        Assert.notNull(level);

        if (!hasError() && !level.equals(LogLevel.NONE) && this.level.compareTo(level) <= 0) {
            String res = "";
            if(showTimestamp){
                Date date = new Date(System.currentTimeMillis());
                DateFormat sdf = new SimpleDateFormat(strings[1]);
                res += sdf.format(date) +" ";
            }
            if(showLevel){
                res += level +" ";
            }
            res += msg;
            sink.write(res);
        }
    }

    public synchronized void info(String msg) {
        log(LogLevel.INFO, msg);
    }

    public synchronized void warn(String msg) {
        log(LogLevel.WARNING, msg);
    }

    public synchronized void error(String msg) {
        log(LogLevel.ERROR, msg);
    }

    public synchronized void error(String msg, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));

        msg = msg != null ? msg :
                (throwable.getMessage() != null ? throwable.getMessage() : "");
        error(msg + " " + writer.toString());
    }

    public synchronized void error(Throwable throwable) {
        error(throwable.getMessage(), throwable);
    }

    /**
     * Returns the current {@link PrintStream} object.
     *
     * @return The stream.
     */
    public PrintStream getStream() {
        return sink.getStream();
    }

    @Override
    public synchronized String toString() {
        return strings[2] + level + strings[0];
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


    private static final String[] strings = unpack("", 6, new String[3]);

    // Decodes the packed string table: each chunk is prefixed by its length, the first length is given.
    private static String[] unpack(String packed, int chunkLength, String[] target) {
        int packedLength = packed.length();
        int index = 0;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (42 ^ mask));
            }
            target[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                return target;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

}
