package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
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

public class DBAuthenticationServiceFactory extends AbstractServiceFactory implements ServiceEventListener {
    private static final String[] strings = {decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    public DBAuthenticationServiceFactory(EventContext context, String id, DataFileFactory dataFileFactory) {
        super(context, id, dataFileFactory);
        setTypeName(strings[1]);
        bindEvents();
    }

    public synchronized void handle(ServiceCreateRequest request) {
        if (!supports(request.getDescriptor())) {
            return;
        }
        try {
            checkPermission(request, DBAuthenticationService.class);
            DBAuthenticationServiceDescriptor descriptor = (DBAuthenticationServiceDescriptor) request.getDescriptor();
            request.setResult(new DBAuthenticationService(request.getContext(), descriptor.getUrl(), descriptor.getUsername(), descriptor.getPassword(), descriptor.getSql(), descriptor.getStatementType(), descriptor.getAccountTemplate(), descriptor.getHasher()));
        } catch (PermissionException exc) {
            request.setResult(new AccessDeniedResponse());
        } catch (Throwable th) {
            logger.log(Level.WARNING, strings[0], th);
            request.setResult(new ErrorResult(th));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest request) {
        if (!supports(request.getService())) {
            return;
        }
        DBAuthenticationService service = (DBAuthenticationService) request.getService();
        request.setDescriptor(new DBAuthenticationServiceDescriptor(service.getUri(), service.getUsername(), service.getPassword(), service.getSqlPattern(), service.getTemplate(), service.getHasher() != null ? service.getHasher().getClass().getName() : null, service.getStatementType()));
    }

    public synchronized void handle(PermissionCheckEvent event) {
        registerTypes(event, DBAuthenticationServiceDescriptor.class, DBAuthenticationService.class);
    }

    public synchronized void handle(ServiceBindRequest event) {
        event.bind(DBAuthenticationService.class);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ServiceBindRequest.class, this);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBAuthenticationServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return DBAuthenticationService.class.equals(service.getClass());
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int p = 0; p < chars.length; ++p) {
            char bold = chars[p];
            switch (p % 5) {
                case 0:
                    chars[p] = (char) (bold ^ 0x77);
                    break;
                case 1:
                    chars[p] = (char) (bold ^ 0xc);
                    break;
                case 2:
                    chars[p] = (char) (bold ^ 0xb);
                    break;
                case 3:
                    chars[p] = (char) (bold ^ 0x19);
                    break;
                case 4:
                    chars[p] = (char) (bold ^ 5);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
