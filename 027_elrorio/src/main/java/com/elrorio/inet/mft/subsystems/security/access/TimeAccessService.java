package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.BasePanel;
import com.elrorio.inet.SessionException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeAccessService extends AbstractService<EventContext> implements BasePanel {

    private final List<TimeAccessRule> rules;
    private final boolean enabled;
    private final Logger logger;

    public TimeAccessService(List<TimeAccessRule> rules, boolean enabled) {
        Assert.notNull(rules);

        this.rules = rules;
        this.enabled = enabled;
        this.logger = Logger.getLogger(strings[2]);
        logServiceCreated();
    }

    public void handle(ConnectionCheckRequest req, EventContext ctx) throws Request.RequestException {
        if (!isAccessAllowed()) {
            throw new SessionException(req, strings[5]);
        }
    }

    public String toString() {
        return strings[7] + rules + strings[6] + enabled + '}';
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
        context.attach(this, ConnectionCheckRequest.class);
    }

    protected void detach() {
        context.detach(this, ConnectionCheckRequest.class);
    }

    protected boolean isAccessAllowed() {
        if (!enabled || rules.isEmpty()) {
            return true;
        }
        synchronized (rules) {
            Date current = new Date();
            for (TimeAccessRule rule : rules) {
                if (!rule.accept(current)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private static final String[] strings;

    static {
        String[] strings1 = new String[8];
        strings1[0] = decodeString(decodeChars(""));
        strings1[1] = decodeString(decodeChars(""));
        strings1[2] = decodeString(decodeChars(""));
        strings1[3] = decodeString(decodeChars(""));
        strings1[4] = decodeString(decodeChars(""));
        strings1[5] = decodeString(decodeChars(""));
        strings1[6] = decodeString(decodeChars(""));
        strings1[7] = decodeString(decodeChars(""));
        strings = strings1;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 18;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a 5-character key
    private static String decodeString(char[] src) {
        int len = src.length;
        char[] chars = src;
        for (int i = 0; len > i; chars[i] ^= i % 5 == 0 ? 'W' : i % 5 == 1 ? 'L' : i % 5 == 2 ? 'd' : i % 5 == 3 ? '$' : '\u0012', i++) {}
        return new String(chars).intern();
    }
}
