package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.IpAccessRulesRequest;
import com.elrorio.inet.mft.IpAccessRulesRequestHandler;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.DataStore;
import com.elrorio.inet.mft.AccessRulesRequest;
import com.elrorio.inet.mft.AccessRulesRequestHandler;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class IPAccessServiceFactory
        extends AbstractServiceManager
        implements AccessRulesRequestHandler, IpAccessRulesRequestHandler {

    private static final String serviceName = decodeString(decodeChars(""));

    public IPAccessServiceFactory(String name, DataStore dataStore) {
        super(serviceName, name, dataStore);
    }

    public synchronized void handle(AccessRulesRequest request, EventContext context)
            throws Request.RequestException {
        try {
            request.setAccessRules(
                    ((IPAccessService) getService(request.getName())).getRules()
            );
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(IpAccessRulesRequest request, EventContext context)
            throws Request.RequestException {
        try {
            String name = request.getName();
            ((IPAccessService) getService(name)).setRules(request.getIpRules());
            IPAccessServiceDescriptor descriptor =
                    new IPAccessServiceDescriptor(request.getIpRules());
            updateDescriptor(request.getName(), descriptor);
            writeDescriptor(name, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return IPAccessServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name)
            throws Exception {
        final IPAccessServiceDescriptor d = (IPAccessServiceDescriptor) descriptor;
        return new IPAccessService(d.getRules());
    }

    @Override
    protected void actualDispose() {
        updateDescriptors();
        saveDescriptors();
        super.actualDispose();
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, AccessRulesRequest.class);
        context.attach(this, IpAccessRulesRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, AccessRulesRequest.class);
        context.detach(this, IpAccessRulesRequest.class);
        super.detach();
    }

    // Refreshes every stored descriptor with the current rules of its running service
    private void updateDescriptors() {
        for (Pair entry : services.values()) {
            IPAccessService service = ((IPAccessService) entry.getSecond());
            entry.setFirst(new IPAccessServiceDescriptor(service.getRules()));

            if (PasswordComplianceService.loopBreakFlag) {
                break;
            }
        }
    }

    // First step of decoding the obfuscated string constants
    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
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
                    current ^= 0x60;
                    break;
                case 1:
                    current ^= 0x8;
                    break;
                case 2:
                    current ^= 0x14;
                    break;
                case 3:
                    current ^= 0x56;
                    break;
                default:
                    current ^= 0x2a;
                    break;
            }

            result[i] = current;
        }

        return new String(result).intern();
    }
}
