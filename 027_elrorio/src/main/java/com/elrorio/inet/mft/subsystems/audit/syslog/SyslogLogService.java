package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.subsystems.audit.AbstractLogService;
import com.elrorio.util.Assert;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SyslogLogService extends AbstractLogService {

    private final String host;
    private final int port;
    private final SyslogFacility facility;
    private final String processName;
    private final ExecutorService executor;
    private final RecordFormat recordFormat;
    private final Logger logger;

    private SyslogConnection connection;

    public SyslogLogService(String host, int port, SyslogFacility facility, String processName,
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

        logger = Logger.getLogger(messages[0]);
        logCreated();
    }

    public void sendTestMessage() throws Exception  {
        connection.send(facility, LogLevel.Debug, messages[12], processName);
    }

    public String toString() {
        return  messages[8] + host + '\'' +
                messages[7] + port +
                messages[4] + facility +
                messages[6] + processName + '\'' +
                messages[3] + executor +
                messages[5] + connection +
                messages[2] + super.toString();
    }

    protected void actualStart() throws Exception {
        connection = new SyslogConnection(host, port);
        logStarted();
        attach();
    }

    protected void actualStop() {
        detach();
        connection.close();
        logStopped();
    }

    protected void actualDispose() {
        executor.shutdown();
        logDisposed();
    }

    protected synchronized void publish(LogRecord record) {
        executor.submit(new PublishTask(this, record));
    }

    private void deliver(LogRecord record) {
        String formatted = recordFormat.format(record);
        try {
            connection.send(facility, LogLevel.Info, formatted, processName);
            new LogUpdatedEvent(context, record).fire();
        } catch(Throwable ex) {
            logSendFailure(formatted, ex);
        }
    }

    private void logCreated() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[13]);
        }
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarted() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[11], context.getName()));
        }
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], context.getName()));
        }
    }

    private void logDisposed() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[9]);
        }
    }

    private void logSendFailure(String formatted, Throwable ex) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[10] + formatted, ex);
        }
    }

    static void deliverTo(SyslogLogService logService, LogRecord record) {
        logService.deliver(record);
    }
    private static final String[] messages = new String[] {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};

    /** First step of decoding an obfuscated string constant.
     */
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2) {
            cs[0] ^= 102;
            return cs;
        }
        return cs;
    }

    /** Decodes an obfuscated string constant with a repeating five-value XOR key.
     */
    private static String fromXorChars(char[] cs) {
        for(int i = 0; i < cs.length; i++) {
            switch(i % 5) {
                case 0: cs[i] ^= 74; break;
                case 1: cs[i] ^= 2; break;
                case 2: cs[i] ^= 126; break;
                case 3: cs[i] ^= 90; break;
                default: cs[i] ^= 102;
            }
        }
        return (new String(cs)).intern();
    }
}
