package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.TransferLimitsQuery;
import com.elrorio.inet.TransferLimitsQueryHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxSessionUploadsService extends AbstractService<EventContext> implements TransferLimitsQueryHandler {

    private final int max;
    private final Logger logger;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public MaxSessionUploadsService(int max) {
        Assert.greaterOrEqual(max, 0L, strings[1]);

        this.max = max;

        logger = Logger.getLogger(strings[2]);
        logServiceCreated();
    }

    public void handle(TransferLimitsQuery request, EventContext context) throws RequestException {
        request.setMaxSessionUploads(max);
    }

    public String toString() {
        return strings[4] + max + '}';
    }

    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    protected void actualStop() {
        detach();
        logServiceStopped();
    }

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
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[5], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
