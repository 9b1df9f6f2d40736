package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.AccessRequest;
import com.elrorio.inet.AccessRequestHandler;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeAccessService extends AbstractDomain implements AccessRequestHandler {

    private final List<TimeAccessRule> rules = new ArrayList<TimeAccessRule>();
    private boolean enabled;
    private static final String[] serviceMessages = {xorDecode(toXorChars("")),
                                               xorDecode(toXorChars("")),
                                               xorDecode(toXorChars("")),
                                               xorDecode(toXorChars(""))};

    public TimeAccessService(EventContext eventContext) {
        super(eventContext);
        logger = Logger.getLogger(serviceMessages[0]);
        logServiceCreated();
        bindEvents();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<TimeAccessRule> getRules() {
        return new ArrayList<TimeAccessRule>(rules);
    }

    public void setRules(List<? extends TimeAccessRule> rules) {
        synchronized (this) {
            this.rules.clear();
            this.rules.addAll(rules);
        }
    }

    public void handle(AccessRequest request, EventContext eventContext) throws RequestException {
        if (!isAccessAllowed(request)) {
            throw new AccessDeniedException(request, serviceMessages[3]);
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        this.eventContext.attach(this, AccessRequest.class);
    }

    @Override
    protected void unbindEvents() {
        super.unbindEvents();
        this.eventContext.detach(this, AccessRequest.class);
    }

    protected boolean isAccessAllowed(AccessRequest request) {
        if (!enabled || rules.isEmpty()) {
            return true;
        } else {
            synchronized (rules) {
                Date date = new Date();
                for (TimeAccessRule rule : rules) {
                    if (!rule.accept(date)) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(serviceMessages[2], eventContext));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(serviceMessages[1], state));
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 41);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 62 : (((n % 5) == 1) ? 101 : (((n % 5) == 2) ? 60 : (((n % 5) == 3) ? 86 : 41)))));
            n++;
        }
        return new String(chars).intern();
    }
}
