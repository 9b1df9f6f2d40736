package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.RequestProcessor;
import com.elrorio.inet.ValueRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxSessionUploadsService extends AbstractService<EventContext> implements RequestProcessor {

    private final int value;
    private final Logger logger;

    private static final String[] messages = {
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars(""))
    };

    public MaxSessionUploadsService(int value) {
        Assert.greaterOrEqual(value, 0L, messages[1]);

        this.value = value;

        this.logger = Logger.getLogger(messages[0]);

        logServiceCreated();
    }

    public void handle(ValueRequest request, EventContext context) throws Request.RequestException {
        request.setCount(value);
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
        context.attach(this, ValueRequest.class);
    }

    protected void detach() {
        context.detach(this, ValueRequest.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[4], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[6]);
        }
    }

    // Single-character inputs get an extra XOR before decoding.
    private static char[] xorChars(String str) {
        char[] charz = str.toCharArray();
        if (charz.length < 2)
            charz[0] = (char) (charz[0] ^ 110);
        return charz;
    }

    // Reverses the position-keyed XOR applied to string literals.
    private static String decodeChars(char[] charz) {
        for (int i = 0, len = charz.length; i < len; i++) {
            switch (i % 5) {
                case 0: charz[i] = (char) (charz[i] ^ 116); break;
                case 1: charz[i] = (char) (charz[i] ^ 75); break;
                case 2: charz[i] = (char) (charz[i] ^ 43); break;
                case 3: charz[i] = (char) (charz[i] ^ 71); break;
                default: charz[i] = (char) (charz[i] ^ 110);
            }
        }
        return new String(charz).intern();
    }

}
