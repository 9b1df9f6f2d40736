package com.elrorio.util;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logger used for writing messages to PrintStream.
 * Logger has different levels that indicate the severity of the
 * message and is thread-safe.
 */
public class Logger {

    private final Logger$Handler handler;
    private boolean closed;
    private Logger$Level level;
    private boolean showLevel = true;
    private boolean showTimestamp = true;
    private static final String[] strings = { xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")), xorToString(toXoredChars("")) };

    /**
     * Creates a logger with the specified Level and PrintStream
     * to which messages are printed.
     *
     * @param level a Level to use.
     * @param printStream a PrintStream to which messages are printed.
     */
    public Logger(Logger$Level level, PrintStream printStream) {
        Assert.notNull(level);
        Assert.notNull(printStream);
        this.level = level;
        this.handler = Logger$Handler.getInstanceFor(printStream);
    }

    /**
     * Creates a logger with default level OFF
     * and uses specified PrintStream as a target.
     *
     * @param printStream a PrintStream for the logger.
     */
    public Logger(PrintStream printStream) {
        this(Logger$Level.OFF, printStream);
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

    /**
     * Prints the specified message to the PrintStream,
     * if this Logger is not closed and message
     * level is at least the level of the Logger
     * and is not Level.OFF.
     * Specified logging level will not be printed,
     * if the parameter <code>showLevel</code>
     * is false and a timestamp will not be added
     * to the printed message, if <code>showTimestamp</code>
     * is false.
     *
     * @param level a Level of the message.
     * @param message a message to log.
     */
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

        String msg = "";

        if (showTimestamp) {
            Date date = new Date(System.currentTimeMillis());
            DateFormat dateFormat = new SimpleDateFormat(strings[4]);
            msg += dateFormat.format(date) + " ";
        }

        if (showLevel) {
            msg += level + " ";
        }

        msg += message;

        handler.print(msg);
    }

    /**
     * Prints message with Level.FINE.
     *
     * @param message a message to output.
     */
    public synchronized void fine(String message) {
        log(Logger$Level.FINE, message);
    }

    /**
     * Prints message with Level.INFO.
     *
     * @param message a message to output.
     */
    public synchronized void info(String message) {
        log(Logger$Level.INFO, message);
    }

    /**
     * Prints message with Level.ERROR.
     *
     * @param message a message to output.
     */
    public synchronized void error(String message) {
        log(Logger$Level.ERROR, message);
    }

    /**
     * Prints exception with Level.ERROR, including the
     * exception class name and message.
     *
     * @param exception an exception instance to print.
     */
    public synchronized void error(Exception exception) {
        if (exception != null) {
            error(strings[2] + exception.getClass().getName()
                    + strings[3] + exception.getMessage());
        }
    }

    public PrintStream getStream() {
        return handler.getStream();
    }

    public synchronized String toString() {
        return strings[1] + level + strings[0];
    }

    /**
     * Indicates whether or not the Logger will print
     * the logging level with the message.
     *
     * @return true if the Logger prints logging level, false otherwise.
     */
    public boolean isShowLevel() {
        return showLevel;
    }

    /**
     * Indicates whether Logger messages will have an assotiated timestamp.
     *
     * @return true if the Logger prepends timestamp, false otherwise.
     */
    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    /**
     * Specifies whether or not the Logger will print
     * the logging level with the message.
     *
     * @param showLevel true if the Logger prints logging level, false otherwise.
     */
    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    /**
     * Specifies whether Logger messages will have an assotiated timestamp.
     *
     * @param showTimestamp true if the Logger prepends timestamp, false otherwise.
     */
    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    private static char[] toXoredChars(String s) {
        char[] charArray = s.toCharArray();
        if ( charArray.length < 2 ) charArray[ 0 ] ^= 0x56;
        return charArray;
    }

    private static String xorToString(char[] a) {
        for ( int i = 0, l = a.length; i < l; i++ ) {
            a[ i ] ^= ( new int[] { 0x45, 0x5e, 0x1f, 0x1b, 0x56 }[ i % 5 ] & 0xff );
        }
        return new String( a ).intern();
    }

}
