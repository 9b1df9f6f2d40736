package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SyslogLogService extends AbstractLogService {

    // fields --------------------------------------------------------------------------------------------------------

    private final String host;
    private final int port;
    private final Facility facility;
    private final String processName;
    private final ExecutorService executor;
    private final RecordFormat recordFormat;
    private final Logger logger;

    private SyslogSender sender;

    private static final String[] strings = {
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray("")),
        decodeString(toCharArray(""))};

    // constructors --------------------------------------------------------------------------------------------------

    public SyslogLogService(String host, int port, Facility facility, String processName,
                            RecordFormat recordFormat, ExecutorService executor) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.notNull(facility);
        this.facility = facility;
        Assert.notNull(processName);
        this.processName = processName;
        Assert.notNull(executor);
        this.executor = executor;
        Assert.notNull(recordFormat);
        this.recordFormat = recordFormat;
        logger = Logger.getLogger(strings[11]);
        logCreated();
    }

    // public --------------------------------------------------------------------------------------------------------

    // sends a debug-level message through the current sender
    public void sendDebug() throws Exception {
        sender.sendTagged(facility, Severity.Debug, strings[2], processName);
    }

    @Override
    public String toString() {
        int count = SyslogSender.counter;
        String result = strings[7] + host + '\'' +
        strings[5] + port +
        strings[9] + facility +
        strings[4] + processName + '\'' +
        strings[6] + executor +
        strings[8] + sender +
        strings[10] + super.toString();
        if (AbstractEvent.counter != 0) {
            count++;
            SyslogSender.counter = count;
        }
        return result;
    }

    // AbstractLogService --------------------------------------------------------------------------------------------

    @Override
    protected void actualStart() throws Exception {
        sender = new SyslogSender(host, port);
        logStarting();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        sender.close();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        executor.shutdown();
        logDisposed();
    }

    @Override
    protected synchronized void publish(LogRecord record) {
        executor.submit(new PublishTask(this, record));
    }

    // package -------------------------------------------------------------------------------------------------------

    final void sendRecord(LogRecord record) {
        String line = recordFormat.format(record);
        try {
            sender.sendTagged(facility, Severity.Info, line, processName);
            new LogUpdatedEvent(context, record).fire();
        } catch (Throwable e) {
            logSendFailure(line, e);
        }
    }

    // private -------------------------------------------------------------------------------------------------------

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }
    }

    private void logSendFailure(String line, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[12] + line, e);
        }
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    private static String decodeString(char[] secret) {
        return new String(decryptCharArray(secret)).intern();
    }

    private static char[] decryptCharArray(char[] chars) {
        for (char loc = 0, locks = (char)chars.length; loc < locks; loc++)
            chars[loc] ^= (char)(key(loc));
        return chars;
    }

    private static char key(int loc) {
        switch (loc % 5) {
            case 0: return 65;
            case 1: return 19;
            case 2: return 16;
            case 3: return 68;
            default: return 65;
        }
    }
}
