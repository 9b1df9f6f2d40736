package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.ConnectionRequestEvent;
import com.elrorio.inet.DialogStateManager;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.DateDescComparator;
import com.elrorio.inet.mft.IPUnblockRequest;
import com.elrorio.inet.mft.IPUnblockRequestHandler;
import com.elrorio.inet.mft.UsernameComparator;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.security.IPAccessRulesUpdatedEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IPAccessService extends AbstractService<EventBus>
        implements RequestHandler,
        DateDescComparator,
        IPUnblockRequestHandler {

    private final List<IPAccessRule> rules;

    private final Logger logger;

    public IPAccessService(IPAccessRule... rules) {
        Preconditions.checkNotNull(rules);
        this.rules = new ArrayList<IPAccessRule>(Arrays.asList(rules));
        logger = Logger.getLogger(lookupStrings[8]);
        logServiceCreated();
    }

    @Override
    public void handle(ConnectionRequestEvent event, EventBus eventBus) throws EventException {
        if (!addressAllowed(event.getAddress())) throw new DialogStateManager(event, lookupStrings[4]);
    }

    @Override
    public void handle(UsernameComparator event, EventBus eventBus) throws EventException {
        IPAccessRule artificialRule;
        synchronized (this) {
            artificialRule = artificialRuleFor(event.getAddress());
            if (artificialRule != null) {
                if (!artificialRule.isAllowed()) return;
                rules.remove(artificialRule);
                artificialRule.setAllowed(false);
                artificialRule.setReason(event.getReason());
            } else {
                artificialRule = new IPAccessRule(event.getAddress(), event.getReason(), false, true);
            }
            rules.add(0, artificialRule);
        }
        new IPBlockedEvent(eventBus, event.getAddress()).fire();
        new IPAccessRulesUpdatedEvent(host, rules()).fire();
    }

    @Override
    public void handle(IPUnblockRequest event, EventBus eventBus) throws EventException {
        IPAccessRule artificialRule;
        boolean rulesUpdated = false;
        synchronized (this) {
            artificialRule = artificialRuleFor(event.getAddress());
            if (artificialRule != null) {
                rules.remove(artificialRule);
                rulesUpdated = true;
            }
        }
        if (rulesUpdated) {
            new IPAccessRulesUpdatedEvent(host, rules()).fire();
        }
    }

    public synchronized IPAccessRule[] rules() {
        return rules.toArray(new IPAccessRule[rules.size()]);
    }

    public void rules(IPAccessRule... value) {
        synchronized (this) {
            rules.clear();
            rules.addAll(Arrays.asList(value));
        }
        new IPAccessRulesUpdatedEvent(host, value).fire();
    }

    public String toString() {
        return lookupStrings[3] + rules + '}';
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
        host.subscribe(this, ConnectionRequestEvent.class);
        host.subscribe(this, UsernameComparator.class);
        host.subscribe(this, IPUnblockRequest.class);
    }

    protected void detach() {
        host.unsubscribe(this, ConnectionRequestEvent.class);
        host.unsubscribe(this, UsernameComparator.class);
        host.unsubscribe(this, IPUnblockRequest.class);
    }

    private synchronized boolean addressAllowed(String address) {
        boolean allowed;
        try {
            InetAddress addr = InetAddress.getByName(address);
            allowed = false;
            for (IPAccessRule rule : rules) {
                allowed = rule.matches(addr);
                if (allowed) return rule.isAllowed();
            }
        } catch (Exception e) {
            allowed = false;
        }
        return allowed;
    }

    private IPAccessRule artificialRuleFor(String address) {
        for (IPAccessRule rule : rules) {
            if (rule.isArtificial() && rule.getAddressMask().equals(address)) return rule;
        }
        return null;
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, lookupStrings[2]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, host.getName() != null ? String.format(lookupStrings[6], host.getName()) : lookupStrings[7]);
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, host.getName() != null ? String.format(lookupStrings[0], host.getName()) : lookupStrings[1]);
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, lookupStrings[5]);
    }

    private static final String[] lookupStrings;

    // decodes the XOR-masked string table
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] as = new String[9];
        for (int j = 0; j < encoded.length; j++) {
            char[] ac = encoded[j].toCharArray();
            for (int i = 0; i < ac.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 9;
                        break;
                }
                ac[i] = (char) (ac[i] ^ key);
            }
            as[j] = new String(ac).intern();
        }
        lookupStrings = as;
    }
}
