package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractBandwidthService extends AbstractService<EventContext> implements CurrentTimeEvent.Handler {

    protected final String serviceName;
    protected final TransferQuota quota;
    protected final Logger logger;

    public AbstractBandwidthService(String serviceName, long uploadSlot, long downloadSlot, long slot, long transferTick) {
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        this.quota = new TransferQuota(uploadSlot, downloadSlot, slot, transferTick);
        this.logger = Logger.getLogger(strings[3]);
    }

    public void handle(CurrentTimeEvent event) {
        quota.onTimer();
    }

    public TransferQuota getQuota() {
        return quota;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(50);
        builder.append(strings[2]);
        builder.append(quota);
        builder.append('}');
        return builder.toString();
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
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[5], serviceName));
        }
    }

    protected void logServiceStarted() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], serviceName, context.getName()));
        }

        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    protected void logServiceStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], serviceName, context.getName()));
        }
    }

    protected void logServiceDisposed() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], serviceName));
        }
    }

    public static int loopFlag;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
