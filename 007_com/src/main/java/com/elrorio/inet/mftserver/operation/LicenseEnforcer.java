package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ChannelNamedSetting;
import com.elrorio.inet.HostEvent;
import com.elrorio.inet.HostEventListener;
import com.elrorio.inet.mft.LicenseInfoEvent;
import com.elrorio.inet.mft.LicenseInfoHandler;
import com.elrorio.inet.mft.LicenseLimitException;
import com.elrorio.inet.mft.LicenseUserCountEvent;
import com.elrorio.inet.mft.LicenseUserCountHandler;
import com.elrorio.inet.mft.LicensedFeatureCheck;
import com.elrorio.inet.mft.LicensedFeatureCheckHandler;
import com.elrorio.inet.mft.LicensedOperationRequest;
import com.elrorio.inet.mft.LicensedOperationRequestHandler;
import com.elrorio.inet.mft.OperationPermissionCheck;
import com.elrorio.inet.mft.OperationPermissionCheckHandler;
import com.elrorio.inet.mft.SearchEvent;
import com.elrorio.inet.mft.SearchHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.HandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.UtilException;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenseEnforcer extends AbstractService<MftServer>
        implements LicenseInfoHandler, SearchHandler, LicensedOperationRequestHandler,
                   OperationPermissionCheckHandler, LicensedFeatureCheckHandler, LicenseUserCountHandler,
                   HostEventListener,
                   DomainAvailableEvent.Handler,
                   DomainNotAvailableEvent.Handler,
                   UserConnectEvent.Handler,
                   UserDisconnectEvent.Handler {

    private final JobSource licenseProvider;
    private final Map<String, AtomicInteger> connectionCounts;

    // Decodes the message table: each chunk is XORed with its part key and a seven-step mask.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0014';
        int position = -1;
        int key = 111;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = ',';
            position = -1;
            key = 102;
        }
        messages = decoded;
    }

    public LicenseEnforcer(JobSource licenseProvider) {
        Parameters.assertNotNull(licenseProvider);
        this.licenseProvider = licenseProvider;
        this.connectionCounts = new HashMap<>();
    }

    @Override
    public void handle(LicenseInfoEvent event, EventContext context) {
        LicenseSummary summary = getLicenseSummary();
        event.setLicenseInfo(summary, summary.clientKeysAllowed, summary.accountQuotaAllowed);
    }

    @Override
    public void handle(SearchEvent searchEvent, EventContext context) throws HandlerException {
        try {
            if (!getLicense().isSearchAllowed()) {
                throw new HandlerException(searchEvent, messages[1]);
            }
        } catch (HandlerException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(LicensedOperationRequest request, EventContext context) throws HandlerException {
        try {
            if (!getLicense().isLicensedOperationAllowed()) {
                throw new HandlerException(request, messages[2]);
            }
        } catch (HandlerException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(OperationPermissionCheck operation, EventContext context) throws HandlerException {
        try {
            if (!getLicense().isOperationPermitted()) {
                throw new HandlerException(operation, messages[0]);
            }
        } catch (HandlerException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void handle(LicensedFeatureCheck check, EventContext context) throws HandlerException {
        try {
            if (!getLicense().isFeatureAllowed()) {
                throw new HandlerException(check, LicenseEnforcer.messages[3]);
            }
        } catch (HandlerException e) {
            throw wrapException(e);
        }
    }

    @Override
    public synchronized void handle(LicenseUserCountEvent event, EventContext context) throws HandlerException {
        if (!getLicense().isAccountCountAllowed(event.getUserCount())) {
            LicenseSummary summary = getLicenseSummary();
            throw new LicenseLimitException(event, String.format(messages[5], summary.type, summary.maxAccounts));
        }

    }

    @Override
    public synchronized void handle(HostEvent hostEvent, EventContext context) throws HandlerException {
        if (!hostEvent.secure || connectionCounts.containsKey(hostEvent.host)) {
            return;
        }
        if (!getLicense().isConnectionCountAllowed(connectionCounts.size())) {
            LicenseSummary summary = getLicenseSummary();
            throw new ChannelNamedSetting(hostEvent, String.format(messages[4], summary.type, summary.maxConnections));
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domainContext = event.domain();
        domainContext.attach((RequestHandler) this, HostEvent.class);
        domainContext.attach((EventHandler) this, UserConnectEvent.class);
        domainContext.attach((EventHandler) this, UserDisconnectEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        EventContext domainContext = event.domain();
        domainContext.detach((RequestHandler) this, HostEvent.class);
        domainContext.detach((EventHandler) this, UserConnectEvent.class);
        domainContext.detach((EventHandler) this, UserDisconnectEvent.class);
    }

    @Override
    public synchronized void handle(UserConnectEvent event, EventContext context) {
        String userHost = event.connection().getRemoteAddress();
        AtomicInteger counter = connectionCounts.get(userHost);
        if (counter == null) {
            counter = new AtomicInteger(0);
            connectionCounts.put(userHost, counter);
        }
        counter.incrementAndGet();
    }

    @Override
    public synchronized void handle(UserDisconnectEvent event, EventContext context) {
        String userHost = event.connection().getRemoteAddress();
        AtomicInteger counter = connectionCounts.get(userHost);
        if (counter == null) {
            return;
        }
        if (counter.decrementAndGet() == 0) {
            connectionCounts.remove(userHost);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        connectionCounts.clear();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        connectionCounts.clear();
    }

    private void registerListeners() {
        owner.getEventContext().attach((RequestHandler) LicenseEnforcer.this, LicenseInfoEvent.class);
        owner.getEventContext().attach((RequestHandler) this, SearchEvent.class);
        owner.getEventContext().attach((RequestHandler) this, LicensedOperationRequest.class);
        owner.getEventContext().attach((RequestHandler) this, OperationPermissionCheck.class);
        owner.getEventContext().attach((RequestHandler) this, LicensedFeatureCheck.class);
        owner.getEventContext().attach((RequestHandler) this, LicenseUserCountEvent.class);
        owner.getEventContext().attach((EventHandler) this, DomainAvailableEvent.class);
        owner.getEventContext().attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void unregisterListeners() {
        owner.getEventContext().detach((RequestHandler) LicenseEnforcer.this, LicenseInfoEvent.class);
        owner.getEventContext().detach((RequestHandler) this, SearchEvent.class);
        owner.getEventContext().detach((RequestHandler) this, LicensedOperationRequest.class);
        owner.getEventContext().detach((RequestHandler) this, OperationPermissionCheck.class);
        owner.getEventContext().detach((RequestHandler) this, LicensedFeatureCheck.class);
        owner.getEventContext().detach((RequestHandler) this, LicenseUserCountEvent.class);
        owner.getEventContext().detach((EventHandler) this, DomainAvailableEvent.class);
        owner.getEventContext().detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private LicenseLimits getLicense() {
        try {
            return licenseProvider.getLicenseLimits();
        } catch (UtilException e) {
            return null;
        }
    }

    private LicenseSummary getLicenseSummary() {
        try {
            return licenseProvider.getLicenseSummary();
        } catch (UtilException e) {
            return null;
        }
    }

    private static HandlerException wrapException(HandlerException e) {
        return e;
    }

    private static final String[] messages;
}
