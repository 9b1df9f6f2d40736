package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEvent$Handler;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractBandwidthService extends AbstractService<EventContext> implements CurrentTimeEvent$Handler {

    private static final String[] messages = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    protected final String serviceName;
    protected final TransferQuota quota;
    protected final Logger logger;
    public static boolean loopBreak = false;


    public AbstractBandwidthService(String serviceName, long value, long resetPeriod, long transferredBytes, long startedAt) {
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        this.quota = new TransferQuota(value, resetPeriod, transferredBytes, startedAt);
        this.logger = Logger.getLogger(messages[2]);
    }

    public void handle(CurrentTimeEvent event) {
        quota.onTimer();
    }

    public TransferQuota getQuota() {
        return quota;
    }

    @Override
    public String toString() {
        return messages[1] + quota + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.bind(CurrentTimeEvent.class, this);
    }

    protected void detach() {
        context.unbind(CurrentTimeEvent.class, this);
    }

    protected void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[0], serviceName));
    }

    protected void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[3], serviceName, context.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    protected void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[5], serviceName, context.getName()));
    }

    protected void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[4], serviceName));
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 121;
        return  chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; ++i) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 114;
                case 1 -> 115;
                case 2 -> 124;
                case 3 -> 115;
                default -> 121;
            };
        }
        return new String(chars).intern();
    }

}
