package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handle application logging
 *
 */
public class Logger {

    private final SharedPrintStream handler;
    private boolean closed;
    private Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    /**
     * Constructs logger which writes with specified logging level to specified output stream.
     *
     * @param level logging level
     * @param stream output stream
     */
    public Logger(Level level, PrintStream stream) {
        ObjectChecks.check(level);
        ObjectChecks.check(stream);
        this.level = level;
        handler = SharedPrintStream.getInstance(stream);
    }

    /**
     * Constructs logger with the OFF logging level.
     *
     * @param stream output stream
     */
    public Logger(PrintStream stream) {
        this(Level.OFF, stream);
    }

    /**
     * Close logging output stream.
     */
    public synchronized void close() {
        if (closed) return;
        closed = true;
        handler.close();
    }

    /**
     * Returns <code>true</code> if logger is closed; otherwise false.
     *
     * @return <code>true</code> if logger is closed; otherwise false
     */
    public synchronized boolean isClosed() {
        return handler.isInUse();
    }

    /**
     * Returns logging level.
     *
     * @return logging level
     */
    public synchronized Level getLevel() {
        return level;
    }

    /**
     * Sets logging level.
     *
     * @param level logging level
     */
    public synchronized void setLevel(Level level) {
        ObjectChecks.check(level);
        this.level = level;
    }

    /**
     * Log message.
     *
     * @param level logging level
     * @param message message
     */
    public synchronized void log(Level level, String message) {
        ObjectChecks.check(level);
        if (isClosed()) return;
        if (level.equals(Level.OFF)) return;
        if (this.level.compareTo(level) > 0) return;
        String line = "";

        if (showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat format = new SimpleDateFormat(stringTable[2]);
            line += format.format(date) + " ";
        }

        if (showLevel) {
            line += level + " ";
        }

        line += message;

        handler.println(line);
    }

    /**
     * Log message.
     *
     * @param message message
     */
    public synchronized void fine(String message) {
        log(Level.FINE, message);
    }

    /**
     * Log message.
     *
     * @param message message
     */
    public synchronized void info(String message) {
        log(Level.INFO, message);
    }

    /**
     * Log message.
     *
     * @param message message
     */
    public synchronized void error(String message) {
        log(Level.ERROR, message);
    }

    /**
     * Log message and exception.
     *
     * @param message message
     * @param cause cause
     */
    public synchronized void error(String message, Throwable cause) {
        StringWriter writer = new StringWriter();
        cause.printStackTrace(new PrintWriter(writer));

        String msg = message;
        if (msg == null) {
            msg = cause.getMessage();
            msg = (msg != null ? cause.getMessage() : "");
        }
        error(msg + " " + writer.toString());
    }

    /**
     * Log exception.
     *
     * @param cause exception
     */
    public synchronized void error(Throwable cause) {
        error(cause.getMessage(), cause);
    }

    /**
     * Return shared print stream instance.
     *
     * @return shared print stream instance
     */
    public PrintStream getStream() {
        return handler.getStream();
    }

    /**
     * Returns string representation.
     *
     * @return string representation
     */
    public synchronized String toString() {
        return stringTable[1] + level + stringTable[0];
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


    private static final String[] stringTable;

    // strings are stored masked in length-prefixed parts
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (25 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        stringTable = strings;
    }

    /**
     * Represent logging level.
     *
     */
    public static final class Level implements Comparable {

        public static final Level FINE;      // fine level
        public static final Level INFO;      // info level
        public static final Level ERROR;     // error level
        public static final Level OFF;       // off level

        private String name;
        private int value;

        // level names are stored masked in two packed strings, each with its own seed
        static {
            String[] strings = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = '\u0004';
            int pos = -1;
            int seed = 58;
            boolean secondPart = false;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + partLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 45;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 27;
                            break;
                        case 4:
                            mask = 24;
                            break;
                        case 5:
                            mask = 35;
                            break;
                        default:
                            mask = 62;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (seed ^ mask));
                }
                strings[count++] = new String(chars).intern();
                if ((pos += partLength) < packedLength) {
                    partLength = packed.charAt(pos);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                partLength = '\u0004';
                pos = -1;
                seed = 100;
                secondPart = true;
            }
            FINE = new Level(strings[0], 1);
            INFO = new Level(strings[2], 2);
            ERROR = new Level(strings[1], 3);
            OFF = new Level(strings[3], 4);
        }

        /**
         * Constructs with the specified name and integer value.
         *
         * @param name name
         * @param value integer value
         */
        protected Level(String name, int value) {
            ObjectChecks.check((Object) name);
            this.name = name;
            this.value = value;
        }

        /**
         * Returns name.
         *
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * Returns integer value.
         *
         * @return integer value
         */
        public int intValue() {
            return value;
        }

        /**
         * Generate a hash code for this <code>Level</code>.
         *
         * @return a hash code for this <code>Level</code>
         */
        public int hashCode() {
            return value;
        }

        /**
         * Returns string representation of the <code>Level</code>.
         *
         * @return string representation of the <code>Level</code>
         */
        public String toString() {
            return name;
        }

        /**
         * Compares two levels. Returns -1 if the current level value is lower. Returns 0 if the current level value is
         * equal to the argument level value; otherwise 1.
         *
         * @param obj level
         * @return -1, 0 or 1.
         */
        public int compareTo(Object obj) {
            Level that = (Level) obj;
            return value > that.value ? 1 :
                    value < that.value ? -1 : 0;
        }
    }
}
