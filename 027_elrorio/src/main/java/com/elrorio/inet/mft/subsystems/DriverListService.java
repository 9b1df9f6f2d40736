/*
 * Keeps a list of driver class names loaded from a data file, answers read requests with the
 * current list, and saves replacement lists once every named class has loaded. On start the list
 * is read and checked; load failures are only logged, and a failed read falls back to an empty
 * array. The service then attaches itself as handler for both request types, and stop detaches
 * them. An update is checked strictly, written, stored and announced with a drivers-changed event,
 * all under the instance lock it shares with the read handler.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.StringArrayRequest;
import com.elrorio.inet.mft.StringArrayRequestHandler;
import com.elrorio.inet.mft.StringArrayUpdateRequest;
import com.elrorio.inet.mft.StringArrayUpdateRequestHandler;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DriverListService extends AbstractService<EventContext>
        implements StringArrayRequestHandler, StringArrayUpdateRequestHandler {

    private final DataFile<String[]> driverFile;
    private final Logger logger;
    /**
     * Current list. It is null until start and is replaced whole by a successful update, never
     * edited element by element.
     */
    private String drivers[];

    public DriverListService(DataFile<String[]> driverFile) {
        Assert.notNull(driverFile);
        this.driverFile = driverFile;
        logger = Logger.getLogger(strings[0]);
        // toString runs here while drivers is still null, so the CONFIG record shows the list as
        // "null".
        logCreated();
    }

    /**
     * Synchronized with the update handler, so a reader gets either the previous list or one that
     * has already been verified. Before start this hands out null.
     */
    public synchronized void handle(StringArrayRequest request, EventContext context) {
        request.setValues(drivers);
    }

    public synchronized void handle(StringArrayUpdateRequest request, EventContext context)
            throws Request.RequestException {
        // This local shadows the field until the list has passed verification.
        String drivers[] = request.getValues();
        try {
            // Runs in strict mode, so the first class that fails to load throws before anything is
            // written and the stored list stays as it was.
            verifyDrivers(drivers, false);
            // A write failure is logged inside writeDrivers and not rethrown, so the new list is
            // still kept in memory and announced.
            writeDrivers(drivers);
            this.drivers = drivers;
            ((EventContext) this.context).post(new DBDriversChangedEvent(this.drivers));
        } catch (Exception e) {
            // Any failure, including a class-loading exception from verification, reaches the
            // caller wrapped together with the request.
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public String toString() {
        // Renders the file and the list through Arrays.asList, or the literal null before start.
        return strings[8]
        		+ driverFile
        		+ strings[9]
                + (drivers == null ? null : Arrays.asList(drivers)) + '}';
    }

    @Override
    protected void actualStart()
            throws Exception {
        // readDrivers never throws: it returns the file contents or an empty array.
        drivers = readDrivers();
        // Lenient mode, so unloadable entries found at start are logged but stay in the list.
        verifyDrivers(drivers, true);
        logStarted();
        // Handlers are attached only after the list is loaded, so requests arriving through the
        // context do not find it unset.
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void attachListeners() {
        ((EventContext) context).attach(this, StringArrayRequest.class);
        ((EventContext) context).attach(this, StringArrayUpdateRequest.class);
    }

    private void detachListeners() {
        ((EventContext) context).detach(this, StringArrayRequest.class);
        ((EventContext) context).detach(this, StringArrayUpdateRequest.class);
    }

    /**
     * Any read exception is logged and turned into an empty list, so a missing or unreadable file
     * does not stop the service from starting.
     */
    private String[] readDrivers() {
        try {
            return driverFile.read();
        } catch (Exception e) {
            logReadFailure(e);
        }
        return (new String[0]);
    }

    /**
     * Declared to throw, but the catch below logs every write exception and returns normally.
     */
    private void writeDrivers(String drivers[])
            throws Exception {
        try {
            driverFile.write(drivers);
        } catch (Exception e) {
            logWriteFailure(e);
        }
    }

    /**
     * Checks the names in array order. In strict mode the first failure leaves the method by
     * exception, and later names are not checked.
     */
    private void verifyDrivers(String drivers[], boolean ignoreFailures)
            throws Exception {
        int halt = LoopFlags.halt;
        String values[];
        int j;
        int i = (values = drivers).length;
        for (j = 0; j < i; j++) {
            verifyDriver(values[j], ignoreFailures);
            if (halt != 0)
                break;
        }

    }

    private void verifyDriver(String driver, boolean ignoreFailures)
            throws Exception {
        try {
            // Class.forName loads and initialises the class through the caller's loader. A null
            // name also throws and lands in the catch.
            Class.forName(driver);
        } catch (Exception e) {
            logLoadFailure(driver, e);
            if (!ignoreFailures) {
                // The original exception is rethrown unchanged, so the update handler wraps the
                // real cause.
                throw e;
            }
        }
    }

    /**
     * Logs an INFO message and then the full state. The isLoggable guards skip building toString
     * when a level is off.
     */
    private void logCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[3]);
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logLoadFailure(String driver, Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[6] + driver, e);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[1]);
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[5]);
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[2]);
    }

    private void logReadFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[4], e);
    }

    private void logWriteFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, strings[7], e);
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x66;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value rolling key
    private static String decodeString(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    /**
     * Message and label texts used by toString and the log methods, picked by index and built once
     * when the class loads.
     */
    private static final String strings[];

    static {
        strings = (new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
        });
    }
}
