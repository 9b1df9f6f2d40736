package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.RequestProcessor;
import com.elrorio.inet.ValueRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class represents service which manages maximum file size limit for uploads.
 */
public class MaxFileUploadSizeService extends AbstractService<EventContext> implements RequestProcessor {
    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private final long value;
    private final Logger logger;

    /**
     * Creates constructor for class.
     * @param value limit for uploaded file size.
     */
    public MaxFileUploadSizeService(long value) {
        Assert.greaterOrEqual(value, 0L, messages[3]);

        this.value = value;
        logger = Logger.getLogger(messages[4]);
        logServiceCreated();
    }

    public void handle(ValueRequest request, EventContext context) throws Request.RequestException {
        request.setOffset(value);
    }

    @Override
    public String toString() {
        return messages[6] + value + '}';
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
        ((EventContext) context).attach(this, ValueRequest.class);
    }

    protected void detach() {
        ((EventContext) context).detach(this, ValueRequest.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[5]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[0], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[1], context.getName()));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[2]);
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x31;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; i < length; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 4;
                case 1 -> 17;
                case 2 -> 109;
                case 3 -> 18;
                default -> 49;
            };
        }
        return new String(chars).intern();
    }
}
