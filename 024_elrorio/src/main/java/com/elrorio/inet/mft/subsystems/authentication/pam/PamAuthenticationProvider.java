package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.filetransfer.AuthenticationRequestException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequest;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequestHandler;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mft.subsystems.authentication.InvalidCredentialsException;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class PamAuthenticationProvider extends AbstractServiceFactory implements ServiceDescriptorRequestHandler {

    public PamAuthenticationProvider(String name, SubsystemContext context) {
        super(serviceName, name, context);
    }

    public boolean validate(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        PamAuthenticationService service = null;
        try {
            service = (PamAuthenticationService) createService(descriptor, "");
            service.start(new CommonEventContext(""));
            service.authenticate(new Credentials(request.getName(), request.getAddress(), request.getLocation(), ""));
            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationRequestException(request, e);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if (service != null) {
                service.dispose();
            }
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return PamAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String path) throws Exception {
        PamAuthenticationServiceDescriptor d = (PamAuthenticationServiceDescriptor) descriptor;
        return new PamAuthenticationService(d.getAccountTemplate(), d.isDebugEnabled());
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, ServiceDescriptorRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ServiceDescriptorRequest.class);
        super.detach();
    }

    private static final String serviceName = decode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int count = chars.length;
        for (int i = 0; count > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x46;
                    continue;
                }
                case 1: {
                    chars[i] ^= 0x66;
                    continue;
                }
                case 2: {
                    chars[i] ^= 0x12;
                    continue;
                }
                case 3: {
                    chars[i] ^= 0x60;
                    continue;
                }
                default: {
                    chars[i] ^= 0x76;
                }
            }
        }
        return new String(chars).intern();
    }

}
