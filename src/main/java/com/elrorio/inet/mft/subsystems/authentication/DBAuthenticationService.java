package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.filetransfer.AuthenticationRequestException;
import com.elrorio.inet.filetransfer.GenericRequestHandler;
import com.elrorio.inet.filetransfer.ServiceRequest2;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class DBAuthenticationService extends AbstractServiceManager implements GenericRequestHandler {
    private static final String serviceName = decode(toChars(""));

    public DBAuthenticationService(String path, SubsystemContext context) {
        super(serviceName, path, context);
    }

    public boolean handleRequest(ServiceRequest2 request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getService();
        if (!supports(descriptor)) {
            return false;
        }
        JdbcAuthenticationService authenticationService = null;
        try {
            authenticationService = (JdbcAuthenticationService)createService(descriptor, new CommonEventContext(/*[*/""/*]*/));
            authenticationService.start(new CommonEventContext(/*[*/""/*]*/));
            authenticationService.authenticate(new Credentials(request.getHostName(), request.getUserName(), request.getSecret(), /*[*/""/*]*/));
            return true;
        } catch(InvalidCredentialsException e) {
            throw new AuthenticationRequestException(request, e);
        } catch(Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if(authenticationService != null) {
                authenticationService.dispose();
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        //no default descriptor defined for DBAuthenticationServiceDescriptor
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, EventContext commonEventContext) throws Exception {
        DBAuthenticationServiceDescriptor descriptor = (DBAuthenticationServiceDescriptor)serviceDescriptor;
        return new JdbcAuthenticationService(
                descriptor.getUrl(),
                descriptor.getUsername(),
                descriptor.getPassword(),
                descriptor.getSql(),
                descriptor.getStatementType(),
                descriptor.getAccountTemplate(),
                descriptor.getHasher()
        );
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, ServiceRequest2.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ServiceRequest2.class);
        super.detach();
    }

    // first step of decoding an obfuscated string literal
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // second step: xor with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
