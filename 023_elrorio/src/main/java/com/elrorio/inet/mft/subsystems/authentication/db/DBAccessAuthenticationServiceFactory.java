package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ServiceErrorEvent;
import com.elrorio.inet.mft.management.server.EventBus;
import com.elrorio.inet.mft.management.server.ServiceRequestHandler;
import com.elrorio.inet.mft.management.server.BaseSftpServer;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateEvent;
import com.elrorio.inet.mft.management.server.SecurityCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceTypeUnregisterRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class DBAccessAuthenticationServiceFactory extends BaseSftpServer implements ServiceRequestHandler {

    public DBAccessAuthenticationServiceFactory(EventContext eventContext,
        String name, DataFileFactory dataFileFactory) {
        super(eventContext, name, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            checkPermission(event, DBAccessAuthenticationService.class);
            DBAccessAuthenticationServiceDescriptor descriptor =
                (DBAccessAuthenticationServiceDescriptor)event.getDescriptor();
            Service service =
                new DBAccessAuthenticationService(event.getContext(),
                                                    descriptor.getUrl(),
                                                    descriptor.getAccountTemplate());
            event.setResult(service);
        } catch (PermissionException e) {
            event.setResult(new EventBus());
        } catch (Throwable t) {
            log.log(Level.WARNING, warningMessage, t);
            event.setResult(new ServiceErrorEvent(t));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!supports(event.getService())) {
            return;
        }
        DBAccessAuthenticationService service =
            (DBAccessAuthenticationService)event.getService();
        ServiceDescriptor descriptor = new DBAccessAuthenticationServiceDescriptor(
                service.getUrl(),
                service.getTemplate());
        event.setDescriptor(descriptor);
    }

    public synchronized void handle(ServiceTypeUnregisterRequest request) {
        request.addServiceType(DBAccessAuthenticationService.class);
    }

    public synchronized void handle(SecurityCheckEvent event) {
        checkSecurity(event, DBAccessAuthenticationServiceDescriptor.class, DBAccessAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceTypeUnregisterRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBAccessAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return DBAccessAuthenticationService.class.equals(service.getClass());
    }
    
    private final static String warningMessage;
    
    static {
        warningMessage = decodeString(toScrambledChars(""));
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i ++) {
            switch (i % 5) {
                case 0 : chars[i] ^= 'R'; break;
                case 1 : chars[i] ^= '\016'; break;
                case 2 : chars[i] ^= '8'; break;
                case 3 : chars[i] ^= ':'; break;
                default : chars[i] ^= 'e';
            }
        }
        return new String(chars).intern();
    }
    
    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 101;
        }
        return chars;
    }
}
