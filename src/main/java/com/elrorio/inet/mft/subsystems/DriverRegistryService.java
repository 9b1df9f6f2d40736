package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.MonitorRequestHandler;
import com.elrorio.inet.filetransfer.MutableStringArrayRequest;
import com.elrorio.inet.filetransfer.ReadOnlyStringArrayRequest;
import com.elrorio.inet.filetransfer.ServerRequestHandler;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DriverRegistryService extends AbstractService<EventContext>
        implements ServerRequestHandler, MonitorRequestHandler {

    private final DataFile<String[]> driverFile;
    private final Logger logger;

    private String[] drivers;

    private static final String[] STRINGS = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public DriverRegistryService(DataFile<String[]> driverFile) {
        Assert.notNull(driverFile);
        this.driverFile = driverFile;
        this.logger = Logger.getLogger(STRINGS[9]);
        logCreated();
    }

    public synchronized void handle(MutableStringArrayRequest request, EventContext context) {
        request.setValues(drivers);
    }

    public synchronized void handle(ReadOnlyStringArrayRequest request, EventContext context) throws Request.RequestException {
        String[] values = request.getValues();
        try {
            verifyDrivers(values, false);
            saveDrivers(values);
            this.drivers = values;
            this.context.post(new DBDriversChangedEvent(drivers));
        } catch (Exception ex) {
            throw new Request.RequestException(request, ex);
        }
    }

    @Override
    public String toString() {
        return STRINGS[6] + driverFile +
                STRINGS[7] + (drivers == null ? null : Arrays.asList(drivers)) +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        this.drivers = loadDrivers();
        verifyDrivers(drivers, true);
        logStarted();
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
        context.attach(this, MutableStringArrayRequest.class);
        context.attach(this, ReadOnlyStringArrayRequest.class);
    }

    private void detachListeners() {
        context.detach(this, MutableStringArrayRequest.class);
        context.detach(this, ReadOnlyStringArrayRequest.class);
    }

    private String[] loadDrivers() {
        try {
            return driverFile.read();
        } catch (Exception ex) {
            logReadFailure(ex);
        }
        return new String[0];
    }

    private void saveDrivers(String[] drivers) throws Exception {
        try {
            driverFile.write(drivers);
        } catch (Exception ex) {
            logWriteFailure(ex);
        }
    }


    /**
     * Loads every driver class. At start-up a failure is only logged,
     * otherwise the first failure is logged and rethrown.
     *
     * @param drivers  driver names
     * @param onStart whether the verification runs at start-up
     * @throws Exception on load failure
     */
    private void verifyDrivers(String[] drivers, boolean onStart) throws Exception {
        for (String driver : drivers) {
            verifyDriver(driver, onStart);
        }
    }

    private void verifyDriver(String driver, boolean onStart) throws Exception {
        try {
            Class.forName(driver);
        } catch (Exception ex) {
            logDriverLoadFailure(driver, ex);
            if (!onStart) {
                throw ex;
            }
        }
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[0]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logDriverLoadFailure(String driver, Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[2] + driver, ex);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[4]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[3]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[8]);
        }
    }

    private void logReadFailure(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], ex);
        }
    }

    private void logWriteFailure(Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[5], ex);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;

        }
        return chars;
    }

    private static String decodeString(char[] hints) {
        char[] chars = hints;
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
