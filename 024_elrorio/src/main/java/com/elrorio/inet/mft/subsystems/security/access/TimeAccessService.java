package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.AuthenticationRequestException;
import com.elrorio.inet.NamedRequest2;
import com.elrorio.inet.NamedRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Restricts access to server by current time.
 * {@link AuthenticationRequestException} will be thrown on attempt to login
 * if current time doesn't match {@link #rules}.
 * <p/>
 * Access allowed or denied depends on {@link #rules} set.
 * Access allowed only if {@link TimeAccessRule#accept(Date)} methods returns <code>true</code> for each rule.
 */
public class TimeAccessService extends AbstractService<EventContext> implements NamedRequestHandler {

    private final List<TimeAccessRule> rules;
    private final boolean enabled;

    private final Logger logger;

    /**
     * Create new instance with given list of rules.
     *
     * @param rules   List of rules for current service.
     * @param enabled Is service enabled.
     */
    public TimeAccessService(List<TimeAccessRule> rules, boolean enabled) {
        Assert.notNull(rules);
        this.rules = rules;
        this.enabled = enabled;
        this.logger = Logger.getLogger(strings[4]);
        logServiceCreated();
    }

    /**
     * Checks user access.
     *
     * @param request Login request.
     * @param context Event context.
     * @throws Request.RequestException If access is not allowed at the current time.
     */
    @Override
    public void handle(NamedRequest2 request, EventContext context) throws Request.RequestException {
        if (!isAccessAllowed()) {
            throw new AuthenticationRequestException(request, strings[7]);
        }
    }

    /**
     * Returns string representation of this service.
     *
     * @return String representation of this service.
     */
    @Override
    public String toString() {
        return strings[2] + rules +
                strings[1] + enabled +
                '}';
    }

    /**
     * Main handler method that will be called when service will be started.
     * Attaches the event listener.
     *
     * @throws Exception Underlying exception if service cannot be started.
     */
    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    /**
     * Main handler method that will be called when service will be stopped.
     * Detaches the event listener.
     */
    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    /**
     * Attaches event listener.
     * Listens to the {@link com.elrorio.inet.NamedRequest2} events.
     */
    protected void attach() {
        context.attach(this, NamedRequest2.class);
    }

    /**
     * Detaches event listener.
     * Stops listening to the {@link com.elrorio.inet.NamedRequest2} events.
     */
    protected void detach() {
        context.detach(this, NamedRequest2.class);
    }

    /**
     * Checks whether logins are allowed for the current time.
     *
     * @return true, if logins are allowed
     * @see #rules
     */
    protected boolean isAccessAllowed() {
        if (enabled && !rules.isEmpty()) {
            synchronized (rules) {
                Date date = new Date();
                for (TimeAccessRule rule : rules) {
                    if (!rule.accept(date)) return false;
                }
            }
        }
        return true;
    }

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[6]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[0], context.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(strings[3], context.getName()));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[5]);
    }
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 93;
        return chars;
    }

    private static String decodeXor(final char[] s) {
        int i = 0, max = s.length;
        while (i < max) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 12;
                    break;
                case 1:
                    c = 5;
                    break;
                case 2:
                    c = 110;
                    break;
                case 3:
                    c = 48;
                    break;
                default:
                    c = 93;
                    break;
            }
            s[i] = (char) (s[i] ^ c);
            ++i;
        }
        return new String(s).intern();
    }}
