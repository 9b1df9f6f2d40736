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
 * Class represents service which manages maximum file size limit for downloads.
 */
public class MaxFileDownloadSizeService extends AbstractService<EventContext> implements RequestProcessor {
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
     * @param value limit for downloaded file size.
     */
    public MaxFileDownloadSizeService(long value) {
        Assert.greaterOrEqual(value, 0L, messages[1]);

        this.value = value;
        logger = Logger.getLogger(messages[0]);
        logServiceCreated();
    }

    public void handle(ValueRequest request, EventContext context) throws Request.RequestException {
        request.setLength(value);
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
            logger.log(Level.INFO, messages[4]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[2], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[3], context.getName()));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[5]);
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4c;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; i < length; ++i)
            chars[i] ^= switch (i % 5) {
                case 0 -> 35;
                case 1 -> 12;
                case 2 -> 33;
                case 3 -> 61;
                default -> 76;
            };
        return new String(chars).intern();
    }
}
