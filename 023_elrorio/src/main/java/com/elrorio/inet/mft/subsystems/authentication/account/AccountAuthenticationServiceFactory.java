package com.elrorio.inet.mft.subsystems.authentication.account;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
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

public class AccountAuthenticationServiceFactory extends BaseSftpServer implements ServiceRequestHandler {

    public static boolean traceFlag;

    public AccountAuthenticationServiceFactory(EventContext parent, String name, DataFileFactory dataFileFactory) {
        super(parent, name, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            checkPermission(event, AccountAuthenticationService.class);
            event.setService(new AccountAuthenticationService(event.getDomain()));
        } catch (PermissionException ignored) {
            event.setError(new EventBus());
        } catch (Throwable e) {
            logger.log(Level.WARNING, errorMessage, e);
            event.setError(new ServiceErrorEvent(e));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent event) {
        if (!supports(event.getService())) {
            return;
        }
        event.setDescriptor(new AccountAuthenticationServiceDescriptor());
    }

    public synchronized void handle(SecurityCheckEvent event) {
        handleSecurityCheck(event, AccountAuthenticationServiceDescriptor.class, AccountAuthenticationService.class);
    }

    public synchronized void handle(ServiceTypeUnregisterRequest event) {
        event.addServiceClass(AccountAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(ServiceTypeUnregisterRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AccountAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return AccountAuthenticationService.class.equals(service.getClass());
    }

    private static final String errorMessage = xorDecode(prepareChars(""));

    private static char[] prepareChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        // one-character strings carry an extra xor mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 28);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] res = new char[]{53, '*', '\\', 'F', 28};
        for (int i = 0, encodedLength = chars.length; i < encodedLength; i++) {
            chars[i] = (char) (chars[i] ^ res[i % res.length]);
        }
        return new String(chars).intern();
    }

}
