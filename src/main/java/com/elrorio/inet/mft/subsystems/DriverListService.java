package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.DriverUpdateHandler;
import com.elrorio.inet.transfer.FileNamesRequest;
import com.elrorio.inet.transfer.ListRequestHandler;
import com.elrorio.inet.transfer.StringArrayRequest;
import com.elrorio.inet.mft.events.DBDriversChangedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DriverListService extends AbstractService<EventContext> implements ListRequestHandler, DriverUpdateHandler {
    private final DataFile<String[]> driverFile;
    private final Logger logger;
    private String[] drivers;
    private static final String[] strings = {unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")), unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars(""))};

    public DriverListService(DataFile<String[]> f) {
        Assert.notNull(f);
        driverFile = f;
        logger = Logger.getLogger(strings[8]);
        logInit();
    }

    public synchronized void handle(StringArrayRequest r, EventContext context) {
        r.setNames(drivers);
    }

    public synchronized void handleUpdateRequest(FileNamesRequest r, EventContext context) throws RequestException {
        String[] updatedDrivers = r.getNames();

        try {
            verifyDrivers(updatedDrivers, false);
            saveDrivers(updatedDrivers);
            drivers = updatedDrivers;
            this.context.post(new DBDriversChangedEvent(drivers));
        } catch (Exception e) {
            throw new RequestException(r, e);
        }
    }

    @Override
    public String toString() {
        return strings[4] + driverFile + strings[5] + (drivers == null ? null : Arrays.asList(drivers)) + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        drivers = loadDrivers();
        verifyDrivers(drivers, true);
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void attachListeners() {
        context.attach(this, StringArrayRequest.class);
        context.attach(this, FileNamesRequest.class);
    }

    private void detachListeners() {
        context.detach(this, StringArrayRequest.class);
        context.detach(this, FileNamesRequest.class);
    }

    private String[] loadDrivers() {
        try {
            return driverFile.read();
        } catch (Exception e) {
            logLoadFailure(e);
            return new String[0];
        }
    }

    private void saveDrivers(String[] updatedDrivers) throws Exception {
        try {
            driverFile.write(updatedDrivers);
        } catch (Exception e) {
            logSaveFailure(e);
        }

    }

    private void verifyDrivers(String[] updatedDrivers, boolean logOnly) throws Exception {
        boolean enabled = ServiceFlags.enabled;
        String[] driverNames = updatedDrivers;
        int count = driverNames.length;

        for(int i = 0; i < count; ++i) {
            String driverClassName = driverNames[i];
            verifyDriver(driverClassName, logOnly);
            if(enabled) {
                break;
            }
        }

    }

    // Loads the driver class; failures are logged and rethrown unless logOnly is set
    private void verifyDriver(String driverClassName, boolean logOnly) throws Exception {
        try {
            Class.forName(driverClassName);
        } catch (Exception e) {
            logDriverFailure(driverClassName, e);
            if(!logOnly) {
                throw e;
            }
        }

    }

    private void logInit() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }

        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }

    }

    private void logDriverFailure(String driverClassName, Exception e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6] + driverClassName, e);
        }

    }

    private void logStart() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }

        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }

    }

    private void logStop() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }

    }

    private void logDispose() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }

    }

    private void logLoadFailure(Exception e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }

    }

    private void logSaveFailure(Exception e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }

    }

    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if(result.length < 2) {
            result[0] ^= 113;
        }

        return result;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String unscramble(char[] chars) {
        int length = chars.length;
        int i = 0;

        for(; length > i; ++i) {
            char c = chars[i];
            byte key = -1;
            switch(i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 113;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }
}
