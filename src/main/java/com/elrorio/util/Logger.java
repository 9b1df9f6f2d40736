package com.elrorio.util;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>Logger</code> prints level-tagged and timestamped messages to a print
 * stream. Loggers bound to the same stream share a reference counted handler,
 * so the stream is closed only when the last logger bound to it is closed.
 * The logging methods are synchronized.
 * 
 */
public class Logger {

    // variables
    /** handler for the output stream */
    private final Handler handler;

    /** has this logger released its reference ? */
    private boolean closed;

    /** current logging level */
    private Level level;

    /** should the level be logged ? */
    private boolean showLevel = true;

    /** should we output the timestamp ? */
    private boolean showTimestamp = true;

    /**
     * construct an instance of the <code>Logger</code> class. The logger is
     * constructed with default level of <code>Level.OFF</code> and does not do
     * any output.
     * 
     * @param stream stream the logger will print to
     */
    public Logger(PrintStream stream) {

        // Starts at OFF, so nothing is printed until setLevel lowers the level.
        this(Level.OFF, stream);

    }

    /**
     * construct an instance of the <code>Logger</code> class.
     * 
     * @param level level of logging
     * @param stream stream the logger will print to
     */
    public Logger(Level level, PrintStream stream) {

        // assertion
        Assert.notNull(level);
        Assert.notNull(stream);

        // assign variables
        this.level = level;

        // assign the handler for the stream passed
        handler = Handler.getInstanceFor(stream);

    }

    /**
     * closes the <code>Logger</code>. The underlying stream is closed when no
     * other logger is bound to it, unless it is <code>System.out</code>. No
     * events will be logged after this call.
     */
    public synchronized void close() {

        // The first call releases this logger's reference on the shared handler. The stream is closed when the
        // count reaches zero, and a logger on System.out never closes its stream.
        if (closed) {

            return;

        }

        closed = true;

        handler.close();

    }

    /**
     * determines whether the <code>Logger</code> is closed.
     * 
     * @return true if the logger is closed, false otherwise
     */
    public synchronized boolean isClosed() {

        // The closed state belongs to the shared handler, so it changes for every logger on the
        // same stream at once. A System.out logger always reports open.
        return handler.isClosed();

    }

    /**
     * get the logging level, one of FINE, INFO, ERROR or OFF. Only messages
     * with a level greater or equal to the logging level are printed; OFF
     * prints nothing.
     * 
     * @return logging level
     */
    public synchronized Level getLevel() {

        // The level can change between calls; log reads it under the same lock.
        return level;

    }

    /**
     * set the new logging level, one of FINE, INFO, ERROR or OFF. Only
     * messages with a level greater or equal to the logging level are
     * printed; OFF prints nothing.
     * 
     * @param level level of logging
     */
    public synchronized void setLevel(Level level) {

        // assertion
        Assert.notNull(level);

        // assign the new level
        this.level = level;

    }

    /**
     * logs an event with the specified level.
     * 
     * <p>The entry is printed as <code>MM/dd/yyyy HH:mm:ss LEVEL message</code>
     * where the time is local time using the 24 hour clock. The timestamp and
     * the level can be left out with <code>setShowTimestamp</code> and
     * <code>setShowLevel</code>.
     * 
     * <p>Nothing is printed if the logger is closed, if <code>level</code> is
     * <code>Level.OFF</code> or if <code>level</code> is lower than the current
     * logging level.
     * 
     * @param level severity of the event, must not be null
     * @param message message to log
     */
    public synchronized void log(Level level, String message) {

        // assertion
        Assert.notNull(level);

        // if closed
        if (isClosed()) {

            // A closed logger drops the message without output.
            return;

        }

        // if level == OFF - do nothing
        if (level.equals(Level.OFF)) {

            // OFF is only a logger threshold. A message tagged OFF is never printed, even when the
            // logger itself is at OFF.
            return;

        }

        // if "local" level is less than the one indicated by this level
        if (this.level.compareTo(level) > 0) {

            // Drops messages below the logger's level: at INFO, a FINE message is dropped, while
            // INFO and ERROR messages print.
            return;

        }

        // current prefix
        String prefix = "";

        // log date with time
        if (showTimestamp) {

            // create a date
            Date date = new Date(System.currentTimeMillis());
            
            // create a date format
            DateFormat format = new SimpleDateFormat(
                "MM/dd/yyyy HH:mm:ss");
            
            // date included
            prefix += format.format(date) + " ";

        }

        // log the event level
        if (showLevel) {

            // Prints the level name, giving entries such as "INFO disk full" when the timestamp is
            // turned off.
            prefix += level + " ";

        }

        // assemble a log entry
        String entry = prefix + message;

        // write the log on the instance of the handler
        handler.print(entry);

    } // end : log()

    /**
     * Logs a message with level Level.FINE.
     * 
     * @param message message to log
     */

    public synchronized void fine(String message) {

        // All synchronized methods of one logger share a monitor, and the nested call into log
        // re-enters it.
        log(Level.FINE, message);

    }

    /**
     * Logs a message with level Level.INFO.
     * 
     * @param message message to log
     */
    public synchronized void info(String message) {

        log(Level.INFO, message);

    }

    /**
     * Logs a message with level Level.ERROR.
     * 
     * @param message message to log
     */
    public synchronized void error(String message) {

        log(Level.ERROR, message);

    }

    /**
     * Logs the exception with level Level.ERROR if one is present, otherwise
     * nothing is done. Only the class name and message of the
     * <code>Exception</code> are logged, no stack trace.
     * 
     * <p>The message is printed as
     * <code>exception: class name: message</code>
     * 
     * @param exception <code>Exception</code> to log
     */
    public synchronized void error(Exception exception) {

        // check for nulls
        if (exception != null) {

            // log the exception
            error("exception: " + exception.getClass().getName() + ": " +
                  exception.getMessage());

        }

    }

    /**
     * retrieve the print stream that the handler for this logger is bound to.
     * 
     * @return print stream from handler
     */
    public PrintStream getStream() {

        // Not synchronized, since the handler and its stream never change after construction.
        return handler.getStream();

    }

    /**
     * @return the String representation of this logger and its level
     */
    public synchronized String toString() {

        // return String
        return ("Logger is at " + level + " level");

    }

    /**
     * Get showLevel.
     * 
     * @return showLevel.
     */
    public boolean isShowLevel() {

        return showLevel;

    }

    /**
     * Get showTimestamp.
     * 
     * @return showTimestamp.
     */
    public boolean isShowTimestamp() {

        return showTimestamp;

    }

    /**
     * Set showLevel.
     * 
     * @param showLevel showLevel to set.
     */
    public void setShowLevel(boolean showLevel) {

        this.showLevel = showLevel;

    }

    /**
     * Set showTimestamp.
     * 
     * @param showTimestamp showTimestamp to set.
     */
    public void setShowTimestamp(boolean showTimestamp) {

        this.showTimestamp = showTimestamp;

    }

    /**
     * <code>Handler</code> : handles logging to print streams
     * 
     * 
     */
    private static class Handler {

        // constants
        /**
         * System.out handler, which is a static instance and should not ever
         * be closed
         */
        private static final Handler SYSTEM_OUT = new Handler(System.out);

        /** map of open handlers */
        private static final Map HANDLERS = new HashMap();

        // variables
        /** print stream for logging */
        private final PrintStream stream;

        /** reference count */
        private int refCount;

        /**
         * retrieve the handler instance that holds a reference to the
         * <code>stream</code>
         * 
         * @param stream stream to return the instance for
         * 
         * @return handler
         */
        public synchronized static Handler getInstanceFor(PrintStream stream) {

            // assertion
            Assert.notNull(stream);

            // system out stream will have a singleton
            if (stream == System.out) {

                // System.out is shared through one instance whose count is never changed, so that
                // stream is never closed.
                return SYSTEM_OUT;

            }

            // if the stream is already open, then return its handler
            if (HANDLERS.containsKey(stream)) {

                // get the handler
                Handler handler = (Handler)HANDLERS.get(stream);

                // add a reference
                handler.addRef();

                // return it
                return handler;

            }

            // we need to create one
            Handler handler = new Handler(stream);

            // add the handler to the map
            HANDLERS.put(stream, handler);

            // A new handler starts with a count of 1 for its first caller. The map matches streams
            // by equals, which for PrintStream is identity, so two distinct streams on the same
            // target get separate handlers.
            return handler;

        }

        /**
         * private constructor
         * 
         * @param stream stream this instance will retain
         */
        private Handler(PrintStream stream) {

            super();

            this.stream = stream;

            // initialize reference count
            refCount = 1;

        }

        /**
         * increment the reference count to this particular reference
         */
        private synchronized void addRef() {

            // Called only from getInstanceFor, for a stream that already has a handler.
            refCount++;

        }

        /**
         * decrease the reference count to this particular reference
         */
        private synchronized void releaseRef() {

            // Called only from close, which never releases the System.out handler.
            refCount--;

        }

        /**
         * print the line to the handler's stream. Note nothing will happen if
         * this handler is closed
         * 
         * @param line line to print; a null line is printed as "null"
         */
        public synchronized void print(String line) {

            // check if handler if closed
            if (isClosed()) {

                // ignore printing
                return;

            }

            // now print the line
            stream.println(line);

        }

        /**
         * close the handler.
         * 
         * <p>if this instance is the last instance open and bound to the stream
         * then the stream will be closed
         */
        public void close() {

            // check the handler
            if (this == SYSTEM_OUT) {

                // never close system
                return;

            }

            synchronized (Handler.class) {

                synchronized (this) {

                    // release reference
                    releaseRef();

                    // lets see if we can close the stream
                    if (refCount == 0) {

                        // a later logger on this stream gets a new handler
                        HANDLERS.remove(stream);

                        // close the stream
                        stream.close();

                    }

                }

            }

        }

        /**
         * determines if the handler is closed
         * 
         * @return true if the handler is closed
         */
        public synchronized boolean isClosed() {

            // A handler is closed exactly when its count is zero.
            return (refCount == 0);

        }

        /**
         * retrieve the stream that the logger is bound to
         * 
         * @return the stream
         */
        public PrintStream getStream() {

            return stream;

        }

    } // end : class Handler

    /**
     * Defines a fixed set of logging levels. Levels are ordered by their
     * value: FINE &lt; INFO &lt; ERROR &lt; OFF. A message is printed only if
     * its level is greater or equal to the logger's level, and messages logged
     * with OFF are never printed.
     * 
     */
    public static final class Level implements Comparable {

        // constants
        /** fine logging level */
        public static final Level FINE = new Level("FINE", 1);

        /** info logging level */
        public static final Level INFO = new Level("INFO", 2);

        /** error logging level */
        public static final Level ERROR = new Level("ERROR", 3);

        /** off is the highest level possible */
        public static final Level OFF = new Level("OFF", 4);

        // variables
        /** name of the level */
        private String name;

        /** value of the level */
        private int value;

        /**
         * construct a new <code>Level</code> object with the given name and value.
         * 
         * @param name name of the level, must not be null
         * @param value value of the level
         */
        protected Level(String name, int value) {

            // Only the four constants above are created in this class. Their values decide order,
            // and their names are used for output.
            super();

            // required parameters cannot be null
            Assert.notNull(name);

            // assign variables
            this.name = name;

            // assign the level
            this.value = value;

        }

        /**
         * retrieve the name of this levels.
         */
        public String getName() {

            return name;

        }

        /**
         * retrieve the value of this level.
         */
        public int intValue() {

            // The same value drives compareTo and hashCode.
            return value;

        }

        /**
         * retrieve the hashcode for this level object
         * 
         * @return hashcode
         */
        public int hashCode() {

            // Equal to the ordering value, so the four levels hash distinctly.
            return value;

        }

        /**
         * retrieve the level represented by an object in a string format
         * 
         * <p>The String format of  <code>Level</code> is the same as the String
         * retrieved by invoking getName() method of the object.
         * 
         * @return String representation of the invoking Object
         */
        public String toString() {

            // This name is what log prints as the level tag.
            return name;

        }

        /**
         * Compares this object to the specified object argument for order.
         * Returns a negative integer, zero, or a positive integer as this
         * object is less than, equal to, or greater than the argument.
         * 
         * @param obj the Object to be compared
         * 
         * @exception ClassCastException if the object passed is not an
         *            instance of <code>Level</code>
         */
        public int compareTo(Object obj) {

            // cast it to the proper type
            Level other = (Level)obj;

            // check severity levels
            if (value > other.value) {

                // Ordered by value alone, giving FINE < INFO < ERROR < OFF; names play no part.
                return 1;

            } else if (value < other.value) {

                // we are lower than the other level
                return -1;

            }

            // the same level we must be
            return 0;

        }
        
    } // end : class Level

} // end : class Logger
