package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.AccessDeniedResponse;
import com.elrorio.inet.mft.management.server.ErrorResult;
import com.elrorio.inet.mft.management.server.PermissionCheckEvent;
import com.elrorio.inet.mft.management.server.ServiceBindRequest;
import com.elrorio.inet.mft.management.server.ServiceCreateRequest;
import com.elrorio.inet.mft.management.server.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.server.ServiceEventListener;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.io.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class DBAccessAuthenticationServiceFactory extends AbstractServiceFactory implements ServiceEventListener {

    private static final String[] encodedStrings;

    public DBAccessAuthenticationServiceFactory(EventContext eventContext, String name, DataFileFactory dataFileFactory) {
        super(eventContext, name, dataFileFactory);
        setServiceType(encodedStrings[0]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest createRequest) {
        ServiceDescriptor descriptor = createRequest.getDescriptor();
        if (!supports(descriptor)) {
            return;
        }
        try {
            checkPermission(createRequest, DBAccessAuthenticationService.class);
            DBAccessAuthenticationServiceDescriptor dbSSAuthDescriptor = (DBAccessAuthenticationServiceDescriptor) descriptor;
            DBAccessAuthenticationService service = new DBAccessAuthenticationService(createRequest.getContext(), dbSSAuthDescriptor.getUrl(), dbSSAuthDescriptor.getAccountTemplate());

            createRequest.setResult(service);
        } catch (PermissionException e) {
            createRequest.setResult(new AccessDeniedResponse());
        } catch (Throwable e) {
            logger.log(Level.WARNING, encodedStrings[1], e);
            createRequest.setResult(new ErrorResult(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest descriptorRequest) {
        Service service = descriptorRequest.getService();
        if (!supports(service)) {
            return;
        }
        DBAccessAuthenticationService dbAccessAuthService = (DBAccessAuthenticationService) service;
        descriptorRequest.setDescriptor(new DBAccessAuthenticationServiceDescriptor(dbAccessAuthService.getUrl(), dbAccessAuthService.getTemplate()));

    }

    public synchronized void handle(PermissionCheckEvent permissionCheckEvent) {
        handlePermissionCheck(permissionCheckEvent, DBAccessAuthenticationServiceDescriptor.class, DBAccessAuthenticationService.class);
    }

    public synchronized void handle(ServiceBindRequest serviceBindRequest) {
        serviceBindRequest.addServiceClass(DBAccessAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceBindRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBAccessAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return DBAccessAuthenticationService.class.equals(service.getClass());
    }

    static {
        String[] strings = new String[2];
        strings[0] = DBAccessAuthenticationServiceFactory.decodeString(DBAccessAuthenticationServiceFactory.toXorChars(""));
        strings[1] = DBAccessAuthenticationServiceFactory.decodeString(DBAccessAuthenticationServiceFactory.toXorChars(""));
        encodedStrings = strings;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 63);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int index = 0;
        while (index < length) {
            char key;
            char current = buffer[index];
            switch (index % 5) {
                case 0:
                    key = 'B';
                    break;
                case 1:
                    key = 'm';
                    break;
                case 2:
                    key = '&';
                    break;
                case 3:
                    key = '9';
                    break;
                default:
                    key = '?';
            }
            buffer[index] = (char)(current ^ key);
            index += 1;
        }
        return new String(chars).intern();
    }
}
