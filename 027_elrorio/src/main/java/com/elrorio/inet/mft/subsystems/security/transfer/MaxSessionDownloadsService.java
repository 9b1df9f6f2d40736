package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.TransferLimitsHandler;
import com.elrorio.inet.TransferLimitsQuery;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxSessionDownloadsService extends AbstractService<EventContext> implements TransferLimitsHandler {

    private final int value;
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

    public MaxSessionDownloadsService(int value) {
        Assert.greaterOrEqual(value, 0l, messages[2]);
        this.value = value;
        this.logger = Logger.getLogger(messages[1]);
        logServiceCreated();
    }

    @Override
    public void handle(TransferLimitsQuery query, EventContext context) throws Request.RequestException {
        query.setMaxSessionDownloads(value);
    }

    @Override
    public String toString() {
        return messages[3] + value + '}';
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
            logger.log(Level.INFO, messages[4]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[0], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[6]);
        }
    }

    // XOR-decodes the obfuscated string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
