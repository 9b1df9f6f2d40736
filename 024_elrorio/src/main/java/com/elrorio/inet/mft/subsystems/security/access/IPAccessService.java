package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.AuthenticationRequestException;
import com.elrorio.inet.NamedRequest2;
import com.elrorio.inet.NamedRequestHandler;
import com.elrorio.inet.filetransfer.IPEnableEvent;
import com.elrorio.inet.filetransfer.StatusRequestHandler;
import com.elrorio.inet.filetransfer.StringPairRequest;
import com.elrorio.inet.filetransfer.StringPairRequestHandler;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@code IPAccessService} provides capabilities for blocking connection by IP
 * before system even bothers to auth the session. Allowed network addresses
 * are defined using {@link com.elrorio.inet.mft.security.IPAccessRule}.
 */
public class IPAccessService extends AbstractService<EventContext>
        implements NamedRequestHandler, StringPairRequestHandler, StatusRequestHandler {

    private final List<IPAccessRule> rules;
    private final Logger logger;

    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public IPAccessService(IPAccessRule... rules) {
        Assert.notNull(rules);
        this.rules = CollectionTools.list(rules);

        logger = Logger.getLogger(STRINGS[4]);
        logServiceCreated();
    }

    /**
     * Authorize session IP address. Raises {@link AuthenticationRequestException} if address is
     * not allowed.
     *
     * @param request Event description.
     * @param context Subsystem context.
     * @throws Request.RequestException when address is not allowed.
     */
    public void handle(NamedRequest2 request, EventContext context) throws Request.RequestException {
        if (!addressAllowed(request.getName())) {
            throw new AuthenticationRequestException(request, STRINGS[1]);
        }
    }

    /**
     * Adds "deny" rule for IP address with provided reason.
     *
     * @param event Event description.
     * @param context Subsystem context.
     * @throws Request.RequestException
     */
    public void handle(StringPairRequest event, EventContext context) throws Request.RequestException {

        synchronized (this) {
            IPAccessRule rule = find(event.getName());
            if (rule != null) {
                if (!rule.isAllowed()) {
                    return;
                }

                rules.remove(rule);
                rule.setAllowed(false);
                rule.setReason(event.getValue());
            } else {
                rule = new IPAccessRule(event.getName(), event.getValue(), false);
            }

            rules.add(0, rule);
        }

        new IPBlockedEvent(context, event.getName()).fire();

        /* notify listeners about updated rules set */
        new IPAccessRulesUpdatedEvent(this.context, getRules()).fire();
    }

    public void handle(IPEnableEvent event, EventContext context) throws Request.RequestException {
        boolean fireUpdate = false;
        synchronized (this) {
            IPAccessRule rule = find(event.getAddress());
            if (rule != null && !rule.isAllowed()) {
                rules.remove(rule);
                fireUpdate = true;
            }
        }

        if (fireUpdate) {
            new IPAccessRulesUpdatedEvent(this.context, getRules()).fire();
        }
    }

    /***
     * Grabs snapshot of the IPAccessRules used by subsystem at the moment and
     * returns it as array. All currently blocked hosts accessible using
     * IPAccessRule.
     *
     * @return Array of {@link IPAccessRule} used by subsystem.
     */
    public synchronized IPAccessRule[] getRules() {
        return rules.toArray(new IPAccessRule[rules.size()]);
    }

    /**
     * Updates rules used by service at the moment. {@link IPAccessRulesUpdatedEvent} is
     * fired as soon as change is complete.
     *
     * @param rules Rules to be stored.
     */
    public void setRules(IPAccessRule[] rules) {
        synchronized (this) {
            this.rules.clear();
            this.rules.addAll(Arrays.asList(rules));
        }

        new IPAccessRulesUpdatedEvent(context, rules).fire();
    }

    @Override
    public String toString() {
        return STRINGS[2] + rules + '}';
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
        context.attach(this, NamedRequest2.class);
        context.attach(this, StringPairRequest.class);
        context.attach(this, IPEnableEvent.class);
    }

    protected void detach() {
        context.detach(this, NamedRequest2.class);
        context.detach(this, StringPairRequest.class);
        context.detach(this, IPEnableEvent.class);
    }

    private IPAccessRule find(String addressMask) {
        for (IPAccessRule rule : rules) {
            if (rule.getAddressMask().equals(addressMask)) {
                return rule;
            }
        }

        return null;
    }

    private synchronized boolean addressAllowed(String rawAddress) {
        String address = NetTools.getIP(rawAddress);
        for (IPAccessRule rule : rules) {
            if (rule.matches(address)) {
                return rule.isAllowed();
            }
        }

        /* an address matching no rule is denied */
        return false;
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[3]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[0], context.getName()));
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[5], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[6]);
        }
    }

    /* first step of decoding an obfuscated string constant */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    /* XOR-decodes an obfuscated string constant with a repeating key */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
