package com.elrorio.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple logging facility which holds a reference to a stream.
 */
public class Logger {
    private final Handler handler;
    private boolean closed;
    private Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    private static final String[] messages;

    /** Reference-counted wrapper around a stream shared by loggers. */
    private static class Handler {
        private static final Handler SYSTEM_OUT = new Handler(System.out);
        private static final Map HANDLERS = new HashMap();

        public static synchronized Handler getInstanceFor(PrintStream stream) {
            Assert.notNull(stream);
            if (stream == System.out) {
                return SYSTEM_OUT;
            }

            if (HANDLERS.containsKey(stream)) {
                Handler handler = (Handler) HANDLERS.get(stream);
                handler.addRef();
                return handler;
            }

            Handler handler = new Handler(stream);
            HANDLERS.put(stream, handler);
            return handler;
        }

        private final PrintStream stream;
        private int refCount;

        private Handler(PrintStream stream) {
            this.stream = stream;
            this.refCount = 1;
        }

        private synchronized void addRef() {
            refCount++;
        }

        private synchronized void releaseRef() {
            refCount--;
        }

        public synchronized void print(String message) {
            if (isClosed()) {
                return;
            }

            stream.println(message);
        }

        public void close() {
            if (this == SYSTEM_OUT) { return; }
            synchronized (Handler.class) {
                synchronized (this) {
                    releaseRef();
                    if (refCount == 0) {
                        HANDLERS.remove(stream);
                        stream.close();
                    }
                }
            }
        }

        public synchronized boolean isClosed() {
            return refCount == 0;
        }

        public PrintStream getStream() {
            return stream;
        }
    }

    public static final class Level implements Comparable {
        public static final Level FINE  = new Level(decodeString(toCharBuffer("")), 1);
        public static final Level INFO  = new Level(decodeString(toCharBuffer("")), 2);
        public static final Level ERROR = new Level(decodeString(toCharBuffer("")), 3);
        public static final Level OFF   = new Level(decodeString(toCharBuffer("")), 4);

        private String name;
        private int value;

        protected Level(String name, int value) {
            Assert.notNull(name);
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int intValue() {
            return value;
        }

        public int hashCode() {
            return value;
        }

        public String toString() {
            return name;
        }

        public int compareTo(Object obj) {
            Level oLevel = (Level)obj;
            if (value > oLevel.value) {
                return 1;
            }
            if (value < oLevel.value) {
                return -1;
            }
            return 0;
        }

        private static char[] toCharBuffer(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x0D;
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            for (int i = 0, length = chars.length; i < length; i++) {
                chars[i] ^= (char)(i % 5 == 0 ? '(' : i % 5 == 1 ? 'N' : i % 5 == 2 ? '\u0018' : i % 5 == 3 ? '3' : '\r');
            }
            return new String(chars).intern();
        }
    }

    static {
        messages = new String[] {
                decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))
        };
    }

//################################################################## Constructors

    public Logger(Level level, PrintStream stream) {
        Assert.notNull(level);
        Assert.notNull(stream);
        this.level = level;
        this.handler = Handler.getInstanceFor(stream);
    }

    public Logger(PrintStream stream) {
        this(Level.OFF, stream);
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
        Assert.notNull(level);
        this.level = level;
    }

    public synchronized void log(Level level, String message) {
        Assert.notNull(level);

        if (isClosed()) { return; }

        if (level.equals(Level.OFF)) {
            return;
        }

        if (this.level.compareTo(level) > 0) {
            return;
        }

        String msg = "";
        if (showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat dateFormat = new SimpleDateFormat(messages[2]);
            msg += dateFormat.format(date) + " ";
        }
        if (showLevel) {
            msg += level + " ";
        }
        msg += message;

        handler.print(msg);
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

    public synchronized void error(String message, Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));

        String msg = message != null ? message : t.getMessage() != null ? t.getMessage() : "";
        error(msg + " " + sw.toString());
    }

    public synchronized void error(Throwable t) {
        error(t.getMessage(), t);
    }

    public PrintStream getStream() {
        return handler.getStream();
    }

    public synchronized String toString() {
        return messages[0] + level + messages[1];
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

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? '`' : i % 5 == 1 ? 'J' : i % 5 == 2 ? '!' : i % 5 == 3 ? '\033' : 'g');
        }
        return new String(chars).intern();
    }
}
