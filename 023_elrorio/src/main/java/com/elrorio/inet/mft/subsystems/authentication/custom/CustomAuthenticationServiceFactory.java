package com.elrorio.inet.mft.subsystems.authentication.custom;

import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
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

public class CustomAuthenticationServiceFactory extends BaseSftpServer implements ServiceRequestHandler {

    public static boolean traceFlag;

    public CustomAuthenticationServiceFactory(EventContext parent, String name, DataFileFactory dataFileFactory) {
        super(parent, name, dataFileFactory);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }
        try {
            checkPermission(event, CustomAuthenticationService.class);
            CustomAuthenticationServiceDescriptor descriptor = (CustomAuthenticationServiceDescriptor) event.getDescriptor();
            event.setService(new CustomAuthenticationService(event.getDomain(), descriptor.getAuthentication(),
                    descriptor.getAccountTemplate()));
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
        CustomAuthenticationService service = (CustomAuthenticationService) event.getService();
        event.setDescriptor(new CustomAuthenticationServiceDescriptor(service.getImplementation().getClass().getName(),
                service.getTemplate()));
    }

    public synchronized void handle(SecurityCheckEvent event) {
        handleSecurityCheck(event, CustomAuthenticationServiceDescriptor.class, CustomAuthenticationService.class);
    }

    public synchronized void handle(ServiceTypeUnregisterRequest event) {
        event.addServiceClass(CustomAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.bind(ServiceTypeUnregisterRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return CustomAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return CustomAuthenticationService.class.equals(service.getClass());
    }

    private static final String errorMessage = xorDecode(prepareChars(""));

    private static char[] prepareChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        // one-character strings carry an extra xor mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 101);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] res = new char[]{' ', 'd', '*', '0', 101};
        for (int i = 0, encodedLength = chars.length; i < encodedLength; i++) {
            chars[i] = (char) (chars[i] ^ res[i % res.length]);
        }
        return new String(chars).intern();
    }

}
