package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    private final StreamHandler2 handler;
    private boolean closed;
    private Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;
    private static final String[] messages;

    // decodes the message strings
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 105;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 36;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (51 ^ key));
            }
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
            } else {
                messages = strings;
                break;
            }
        }
    }

    public Logger(Level level, PrintStream out) {
        Preconditions.checkNotNull(level);
        Preconditions.checkNotNull(out);
        this.level = level;
        this.handler = StreamHandler2.create(out);
    }

    public Logger(PrintStream out) {
        this(Level.OFF, out);
    }

    public synchronized void close() {
        if (closed) return;
        closed = true;
        handler.close();
    }

    public synchronized boolean isClosed() {
        return handler.isClosed();
    }

    public synchronized Level getLevel() {
        return level;
    }

    public synchronized void setLevel(Level level) {
        Preconditions.checkNotNull(level);
        this.level = level;
    }

    public synchronized void log(Level level, String message) {
        boolean flag = Checks.primaryFlag();
        Preconditions.checkNotNull(level);
        if (!isClosed()) {
            if (flag || !level.equals(Level.OFF)) {
                if (flag || (this.level.compareTo(level) <= 0)) {
                    String m = "";
                    if (!flag && showTimestamp) {
                        Date d = new Date(System.currentTimeMillis());
                        DateFormat sdf = new SimpleDateFormat(messages[2]);
                        m += sdf.format(d) + " ";
                    }
                    if (flag ? showTimestamp : showLevel) {
                        m += level + " ";
                    }
                    handler.write(m + message);
                }
            }
        }
    }

    public synchronized void fine(String message) {
        log(Level.FINE, message);
    }

    public synchronized void info(String message) {
        log(Level.INFO, message);
    }

    public synchronized void error(String message) {
        log(Level.ERROR, message);
    }

    public synchronized void error(String m, Throwable e) {
        StringWriter w = new StringWriter();
        boolean flag = Checks.secondaryFlag();
        e.printStackTrace(new PrintWriter(w));
        if (flag) {
            if (m == null) {
                m = e.getMessage();
            }
            if (m == null) {
                m = "";
            }
        }
        error(m + " " + w.toString());
    }

    public synchronized void error(Throwable e) {
        error(e.getMessage(), e);
    }

    public PrintStream getStream() {
        return handler.getStream();
    }

    @Override
    public synchronized String toString() {
        return new StringBuilder().append(messages[0]).append(level).append(messages[1]).toString();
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

    public static final class Level implements Comparable {

        private String name;
        private int value;
        public static final Level FINE;

        // decodes the level names in two parts and creates the levels
        static {
            String[] strings = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char partLength = '\u0004';
            int offset = -1;
            int seed = 81;
            boolean secondPart = false;
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int key;
                    switch (k % 7) {
                        case 0:
                            key = 59;
                            break;
                        case 1:
                            key = 115;
                            break;
                        case 2:
                            key = 113;
                            break;
                        case 3:
                            key = 116;
                            break;
                        case 4:
                            key = 55;
                            break;
                        case 5:
                            key = 20;
                            break;
                        default:
                            key = 42;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (seed ^ key));
                }
                strings[count++] = new String(chars).intern();
                if ((offset += partLength) < encodedLength) {
                    partLength = encoded.charAt(offset);
                } else if (!secondPart) {
                    encoded = "";
                    encodedLength = "".length();
                    partLength = '\u0004';
                    offset = -1;
                    seed = 99;
                    secondPart = true;
                } else {
                    break;
                }
            }
            FINE = new Level(strings[2], 1);
            INFO = new Level(strings[0], 2);
            ERROR = new Level(strings[1], 3);
            OFF = new Level(strings[3], 4);
        }

        protected Level(String name, int value) {
            super();
            Preconditions.checkNotNull((Object) name);
            this.name = name;
            this.value = value;
        }

        public static final Level INFO;
        public static final Level OFF;

        public static final Level ERROR;

        public String getName() {
            return name;
        }

        public int intValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return value;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int compareTo(Object o) {
            boolean flag = Checks.primaryFlag();
            Level l = (Level) o;
            if (!flag && value > l.value) {
                return 1;
            } else if (value < l.value) {
                return -1;
            }
            return 0;
        }

    }
}
