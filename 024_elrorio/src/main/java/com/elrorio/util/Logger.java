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
 * Simple logger class providing basic level-based logging to a given stream.
 *
 */
public class Logger {

    /**
     * Level of logging for a given operation.
     */
    public static final class Level implements Comparable {

        /**
         * A detailed message.
         */
        public static final Level FINE = new Level(decodeString(decodeChars("")), 1);

        /**
         * An informative message.
         */
        public static final Level INFO = new Level(decodeString(decodeChars("")), 2);

        /**
         * An error message.
         */
        public static final Level ERROR = new Level(decodeString(decodeChars("")), 3);

        /**
         * Prevents logging of any messages.
         */
        public static final Level OFF = new Level(decodeString(decodeChars("")), 4);

        private String name;
        private int value;


        protected Level(String name, int value) {
            Assert.notNull(name);
            this.name = name;
            this.value = value;
        }

        /**
         * Gets the name of the <code>Level</code>.
         *
         * @return The name of the <code>Level</code>.
         */
        public String getName() {
            return name;
        }

        /**
         * Gets the integer level of the <code>Level</code>.
         *
         * @return The integer level of the <code>Level</code>.
         */
        public int intValue() {
            return value;
        }

        /**
         * {@inheritDoc}
         */
        public int hashCode() {
            return value;
        }

        /**
         * {@inheritDoc}
         */
        public String toString() {
            return name;
        }

        /**
         * {@inheritDoc}
         */
        public int compareTo(Object o) {
            Level level = (Level)o;

            if (value > level.value) {
                return 1;
            } else if (value < level.value) {
                return -1;
            }

            return 0;
        }

        private static char[] decodeChars( String s ) {
        char chars[] = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 0x2d;
        }
        return chars;
        }

        private static String decodeString( char[] chars ) {
        for( int i = 0, length = chars.length; length > i; i++ ) {
            chars[i] ^= (i%5) == 0 ? 'c' :
                        (i%5) == 1 ? '~' :
                        (i%5) == 2 ? '/' :
                        (i%5) == 3 ? '\t' :
                        '-';
        }
        return new String( chars ).intern();
        }
    }

    private static class Handler {

        private static final Handler SYSTEM_OUT = new Handler(System.out);

        private static final Map HANDLERS = new HashMap();

        private final PrintStream stream;
        private int refCount;

        public static synchronized Handler getInstanceFor( PrintStream stream ) {
            Assert.notNull( stream );
            if( stream == System.out ) {
                return SYSTEM_OUT;
            }
            if( HANDLERS.containsKey( stream ) ) {
                Handler handler = (Handler)HANDLERS.get( stream );
                handler.addRef();
                return handler;
            }

            Handler handler = new Handler( stream );
            HANDLERS.put( stream, handler );
            return handler;
        }

        private Handler( PrintStream stream ) {
            this.stream = stream;
            this.refCount = 1;
        }

        private synchronized void addRef() {
            refCount++;
        }

        private synchronized void releaseRef() {
            refCount--;
        }

        public synchronized void print( String message ) {
            if( isClosed() ) {
                return;
            }
            stream.println( message );
        }

        public void close() {
            if(this == SYSTEM_OUT ) {
                return;
            }
            synchronized( Handler.class ) {
                synchronized( this ) {
                    releaseRef();
                    if( refCount == 0 ) {
                        HANDLERS.remove( stream );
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

    private final Handler handler;
    private boolean closed;

    private Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Creates <code>Logger</code> instance with given logging level.
     *
     * @param level logging level.
     */
    public Logger(Level level, PrintStream stream) {
        Assert.notNull(level);
        Assert.notNull(stream);
        this.level = level;
        handler = Handler.getInstanceFor(stream);
    }

    /**
     * Creates <code>Logger</code> instance with <code>OFF</code> logging level.
     */
    public Logger(PrintStream stream) {
        this(Level.OFF, stream);
    }

    /**
     * Closes the logger. Allows subsequent log calls on the logger, but no messages will be logged.
     */
    public synchronized void close() {
        if (closed) return;
        closed = true;
        handler.close();
    }

    /**
     * Determines whether this logger is closed.
     *
     * @return <code>true</code> if closed, <code>false</code> otherwise.
     */
    public synchronized boolean isClosed() {
        return handler.isClosed();
    }

    /**
     * Gets logging level of this logger.
     *
     * @return logging level of this logger.
     */
    public synchronized Level getLevel() {
        return level;
    }

    /**
     * Sets logging level for this logger.
     *
     * @param level logging level.
     */
    public synchronized void setLevel(Level level) {
        Assert.notNull(level);
        this.level = level;
    }

    /**
     * Logs message with given logging level to this logger.
     *
     * @param level message level.
     * @param message message text.
     */
    public synchronized void log(Level level, String message) {
        Assert.notNull(level);

        if (isClosed()) {
            return;
        }
        if (level.equals(Level.OFF)) {
            return;
        }
        if (this.level.compareTo(level) > 0) {
            return;
        }

        String logMsg = "";

        if (showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat format = new SimpleDateFormat(messages[0]);
            logMsg += format.format(date) + " ";
        }

        if (showLevel) {
            logMsg += level + " ";
        }

        logMsg += message;

        handler.print(logMsg);
    }

    /**
     * Log message with FINE logging level.
     *
     * @param message message text.
     */
    public synchronized void fine(String message) {
        log(Level.FINE, message);
    }

    /**
     * Log message with INFO logging level.
     *
     * @param message message text.
     */
    public synchronized void info(String message) {
        log(Level.INFO, message);
    }

    /**
     * Log message with ERROR logging level.
     *
     * @param message message text.
     */
    public synchronized void error(String message) {
        log(Level.ERROR, message);
    }

    /**
     * Logs throwable with ERROR logging level. Message and exception stacktrace will be logged.
     *
     * @param message   message text.
     * @param throwable exception
     */
    public synchronized void error(String message, Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        message = message != null ? message : throwable.getMessage() != null ? throwable.getMessage() : "";
        error(message + " " +  sw.toString());
    }

    /**
     * Logs excepton with ERROR logging level. Message and exception stacktrace will be logged.
     *
     * @param throwable exception.
     */
    public synchronized void error(Throwable throwable) {
        error(throwable.getMessage(), throwable);
    }

    public PrintStream getStream() {
        return handler.getStream();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(messages[1]).append(level);
        sb.append(messages[2]);
        return sb.toString();
    }

    /**
     * Determines if level name will be in logged messages.
     *
     * @return <code>true</code> if level will be shown, <code>false</code> otherwise.
     */
    public boolean isShowLevel() {
        return showLevel;
    }

    /**
     * Determines if timestamps will be included in logged messages.
     *
     * @return <code>true</code> if timestamps will be showed, <code>false</code> otherwise.
     */
    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    /**
     * Sets whether to include level name for each message.
     *
     * @param showLevel value.
     */
    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    /**
     * Sets whether to include timestamp for each message.
     *
     * @param showTimestamp value.
     */
    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    private static char[] decodeChars( String s ) {
    char chars[] = s.toCharArray();
    if( chars.length < 2 ) {
        chars[0] ^= 0x50;
    }
    return chars;
    }

    private static String decodeString( char[] chars ) {
    for( int i = 0, length = chars.length; length > i; i++ ) {
        chars[i] ^= (i%5) == 0 ? 'n' :
                    (i%5) == 1 ? 'W' :
                    (i%5) == 2 ? 'P' :
                    (i%5) == 3 ? '\u0001' :
                    'P';
    }
    return new String( chars ).intern();
    }
}
