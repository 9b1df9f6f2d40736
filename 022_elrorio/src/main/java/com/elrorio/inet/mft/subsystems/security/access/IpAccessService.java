package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventBus;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IpAccessService extends AbstractService<EventBus> implements ConnectionEventHandler {

    private IPAccessServiceDescriptor configuration;
    private final List<IPAccessRule> rules;

    public IpAccessService(IPAccessServiceDescriptor configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
        rules = new CopyOnWriteArrayList<>(Arrays.asList(this.configuration.getRules()));
    }

    public IPAccessServiceDescriptor configuration() {
        return configuration;
    }

    public synchronized void updateConfiguration(IPAccessServiceDescriptor configuration) {
        Parameters.assertNotNull(configuration);

        this.configuration = configuration;
        rules.clear();
        rules.addAll(Arrays.asList(this.configuration.getRules()));
    }

    @Override
    public void handle(ConnectionEvent event, EventBus config) throws EventException {
        String connectingAddress = event.address;
        if (!addressAllowed(connectingAddress)) {
            throw new ConnectionRejectedException(event, rejectionMessage);
        }
    }

    public synchronized IPAccessRule[] rules() {
        return rules.toArray(new IPAccessRule[rules.size()]);
    }

    @Override
    protected void actualStart() throws Exception {
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
    }

    protected void attach() {
        context.subscribe(this, ConnectionEvent.class);
    }

    protected void detach() {
        context.unsubscribe(this, ConnectionEvent.class);
    }

    private synchronized boolean addressAllowed(String address) {
        String marker = PasswordComplianceService.OperationException.marker();
        try {
            InetAddress addr = InetAddress.getByName(address);
            for (IPAccessRule rule : rules) {
                boolean matches = rule.matches(addr);
                if (marker == null) {
                    return matches;
                }
                if (matches) {
                    return rule.isAllowed();
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private IPAccessRule artificialRuleFor(String address) {
        String marker = PasswordComplianceService.OperationException.marker();
        for (IPAccessRule rule : rules) {
            if (rule.isArtificial() && rule.getAddressMask().equals(address)) {
                return rule;
            }
            if (marker == null) {
                break;
            }
        }
        return null;
    }

    private static final String rejectionMessage;

    // Decodes the rejection message.
    static {
        char[] chars = "".toCharArray();
        int[] key = {33, 69, 41, 110, 105, 104, 25};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (103 ^ key[index % 7]));
            index++;
        } while (index < chars.length);
        rejectionMessage = new String(chars).intern();
    }
}
