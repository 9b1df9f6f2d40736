package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.TransferLimitsHandler;
import com.elrorio.inet.TransferLimitsQuery;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxFileUploadSizeService extends AbstractService<EventContext> implements TransferLimitsHandler {

    private final long value;
    private final Logger logger;

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public MaxFileUploadSizeService(long value) {
        Assert.greaterOrEqual(value, 0l, messages[1]);
        this.value = value;
        this.logger = Logger.getLogger(messages[0]);
        logServiceCreated();
    }

    @Override
    public void handle(TransferLimitsQuery query, EventContext context) throws Request.RequestException {
        query.setMaxFileUploadSize(value);
    }

    @Override
    public String toString() {
        return messages[2] + value + '}';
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
        context.attach(this, TransferLimitsQuery.class);
    }

    protected void detach() {
        context.detach(this, TransferLimitsQuery.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[4]);
        }
    }

    // XOR-decodes the obfuscated string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
