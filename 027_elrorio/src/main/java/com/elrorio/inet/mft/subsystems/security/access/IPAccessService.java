package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.BasePanel;
import com.elrorio.inet.mft.CredentialsRequest;
import com.elrorio.inet.mft.CredentialsRequestHandler;
import com.elrorio.inet.mft.SingleValueRequest;
import com.elrorio.inet.mft.SingleValueRequestHandler;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.SessionException;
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

public class IPAccessService
        extends AbstractService<EventContext>
        implements BasePanel, CredentialsRequestHandler, SingleValueRequestHandler {

    private final List<IPAccessRule> rules;

    private final Logger logger;

    public IPAccessService(IPAccessRule... rules) {
        Assert.notNull(rules);
        this.rules = CollectionTools.list(rules);
        logger = Logger.getLogger(messages[3]);
        logServiceCreated();
    }

    public void handle(ConnectionCheckRequest request, EventContext context)
            throws Request.RequestException {

        String ipAddress = request.getAddress();
        if (!addressAllowed(ipAddress)) {
            throw new SessionException(request, messages[6]);
        }
    }

    public void handle(CredentialsRequest request, EventContext context)
            throws Request.RequestException {
        synchronized (this) {
            IPAccessRule rule = find(request.getName());
            if (rule != null) {
                if (!rule.isAllowed()) {
                    return;
                }
                rules.remove(rule);
                rule.setAllowed(false);
                rule.setReason(request.getValue());
            }
            if (rule == null || PasswordComplianceService.loopBreakFlag) {
                rule = new IPAccessRule(request.getName(), request.getValue(), false);
            }

            rules.add(0, rule);
        }

        new IPBlockedEvent(context, request.getName()).fire();
        new IPAccessRulesUpdatedEvent(this.context, getRules()).fire();
    }

    public void handle(SingleValueRequest request, EventContext context)
            throws Request.RequestException {
        boolean updated = false;
        synchronized (this) {
            IPAccessRule rule = find(request.getName());
            if (rule != null && !rule.isAllowed()) {
                rules.remove(rule);
                updated = true;
            }
        }

        if (updated) {
            new IPAccessRulesUpdatedEvent(this.context, getRules()).fire();
        }
    }

    public synchronized IPAccessRule[] getRules() {
        return rules.toArray(new IPAccessRule[rules.size()]);
    }

    public void setRules(IPAccessRule[] rules) {
        synchronized (this) {
            this.rules.clear();
            this.rules.addAll(Arrays.asList(rules));
        }
        new IPAccessRulesUpdatedEvent(context, rules).fire();
    }

    @Override
    public String toString() {
        return messages[1] + rules + '}';
    }

    @Override
    protected void actualStart()
            throws Exception {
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
        context.attach(this, ConnectionCheckRequest.class);
        context.attach(this, CredentialsRequest.class);
        context.attach(this, SingleValueRequest.class);
    }

    protected void detach() {
        context.detach(this, ConnectionCheckRequest.class);
        context.detach(this, CredentialsRequest.class);
        context.detach(this, SingleValueRequest.class);
    }

    private IPAccessRule find(String mask) {
        for (IPAccessRule rule : rules) {
            if (rule.getAddressMask().equals(mask)) {
                return rule;
            }

            if (PasswordComplianceService.loopBreakFlag) {
                break;
            }
        }

        return null;
    }

    // The first rule matching the address decides; unmatched addresses are denied
    private synchronized boolean addressAllowed(String address) {

        String decimalAddress = NetTools.getIP(address);

        for (IPAccessRule rule : rules) {
            if (rule.matches(decimalAddress)) {
                return rule.isAllowed();
            }

            if (PasswordComplianceService.loopBreakFlag) {
                break;
            }
        }
        return false;
    }

    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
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
            logger.log(Level.INFO, String.format(messages[4], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    // First step of decoding the obfuscated string constants
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; i++) {
            char current = result[i];

            switch (i % 5) {
                case 0:
                    current ^= 0x7;
                    break;
                case 1:
                    current ^= 0x52;
                    break;
                case 2:
                    current ^= 0xb;
                    break;
                case 3:
                    current ^= 0x29;
                    break;
                default:
                    current ^= 0x3b;
                    break;
            }

            result[i] = current;
        }

        return new String(result).intern();
    }
}
