package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogFacility;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteLogService extends AbstractLogService {

    private final String host;
    private final int port;
    private final SyslogFacility destination;
    private final String category;
    private final ExecutorService executor;
    private final RecordFormat format;
    private final Logger logger;
    private SyslogSender connection;
    private static final String[] strings;

    static {
        String[] array = new String[14];
        array[0] = decode(toXorChars(""));
        array[1] = decode(toXorChars(""));
        array[2] = decode(toXorChars(""));
        array[3] = decode(toXorChars(""));
        array[4] = decode(toXorChars(""));
        array[5] = decode(toXorChars(""));
        array[6] = decode(toXorChars(""));
        array[7] = decode(toXorChars(""));
        array[8] = decode(toXorChars(""));
        array[9] = decode(toXorChars(""));
        array[10] = decode(toXorChars(""));
        array[11] = decode(toXorChars(""));
        array[12] = decode(toXorChars(""));
        array[13] = decode(toXorChars(""));
        strings = array;
    }

    public RemoteLogService(String host,
                            int port,
                            SyslogFacility destination,
                            String category,
                            RecordFormat format,
                            ExecutorService executor) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.notNull(destination);
        this.destination = destination;
        Assert.notNull(category);
        this.category = category;
        Assert.notNull(executor);
        this.executor = executor;
        Assert.notNull(format);
        this.format = format;
        logger = Logger.getLogger(RemoteLogService.strings[1]);
        logInit();
    }

    public void sendTestMessage() throws Exception {
        LogLevel level = LogLevel.Debug;
        String message = RemoteLogService.strings[12];
        connection.sendMessage(destination, level, message, category);
    }

    public String toString() {
        boolean flag = SyslogSender.fastMode;
        String s = RemoteLogService.strings[7] + host + '\'' + RemoteLogService.strings[6] + port +
                RemoteLogService.strings[9] + destination + RemoteLogService.strings[8] + category + '\'' +
                RemoteLogService.strings[5] + executor + RemoteLogService.strings[10] + connection +
                RemoteLogService.strings[4] + super.toString();
        if (AbstractEvent.flag) {
            SyslogSender.fastMode = !flag;
        }
        return s;
    }

    protected void actualStart() throws Exception {
        connection = new SyslogSender(host, port);
        logStarting();
        attach();
    }

    protected void actualStop() {
        detach();
        connection.close();
        logStopping();
    }

    protected void actualDispose() {
        executor.shutdown();
        logDisposing();
    }

    protected synchronized void publish(LogRecord record) {
        executor.submit(new RecordTask(this, record));
    }

    final void sendRecord(LogRecord record) {
        String recordStr = format.format(record);
        try {
            connection.sendMessage(destination, LogLevel.Info, recordStr, category);
            new LogUpdatedEvent(context, record).fire();
        }
        catch (Throwable e) {
            logSendError(recordStr, e);
        }
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, RemoteLogService.strings[11]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(RemoteLogService.strings[3], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(RemoteLogService.strings[0], context.getName()));
        }
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, RemoteLogService.strings[2]);
        }
    }

    private void logSendError(String recordStr, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, RemoteLogService.strings[13] + recordStr, e);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            char[] cArray = chars;
            cArray[0] ^= 'p';
        }
        return chars;
    }

    // Decodes a string constant with a rotating five-value XOR key.
    private static String decode(char[] arr) {
        int length = arr.length;
        char[] cArray = arr;
        int n = 0;
        while (length > n) {
            char[] cArray2 = cArray;
            int n2 = n;
            cArray2[n2] ^= (char) (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 112 : 109) : 46) : 97)
                    : 65);
            ++n;
            length = cArray.length;
        }
        return new String(cArray).intern();
    }
}
