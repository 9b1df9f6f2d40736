package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.AuthenticationEvent;
import com.elrorio.inet.mft.AuthenticationEventListener;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceSubsystem;
import com.elrorio.inet.mft.subsystems.Server;
import com.elrorio.util.SimpleEventBus;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;
import com.elrorio.util.EventHandlingException;

public class DbAccessAuthenticator extends AbstractServiceSubsystem implements AuthenticationEventListener {
    private static final String serviceType;

    static {
        // XOR-decodes the obfuscated literal
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        serviceType = new String(chars).intern();
    }

    public DbAccessAuthenticator(String name, Server server) {
        super(serviceType, name, server);
    }

    @Override
    public boolean authenticate(AuthenticationEvent event, EventBus context) throws EventHandlingException {
        ServiceDescriptor descriptor = event.getDescriptor();

        if (!supports(descriptor)) {
            return false;
        }

        DbAccessAuthenticationService service = null;
        try {
            service = (DbAccessAuthenticationService) this.serviceFor(descriptor, new SimpleEventBus(""));
            service.start(new SimpleEventBus(""));
            Credentials credentials = new Credentials(event.getLogin(), event.getPassword(), event.getClientIp(), "");
            service.authenticate(credentials);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new com.elrorio.inet.mft.AuthenticationFailedException(event, e);
        } catch (Exception e) {
            throw new EventHandlingException(event, e);
        } finally {
            this.disposeIfPresent(service);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBAccessAuthenticationServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus context) throws Exception {
        DBAccessAuthenticationServiceDescriptor dbAccessAuthenticationServiceDescriptor = (DBAccessAuthenticationServiceDescriptor) descriptor;
        return new DbAccessAuthenticationService(dbAccessAuthenticationServiceDescriptor.getUrl(), dbAccessAuthenticationServiceDescriptor.getAccountTemplate(), dbAccessAuthenticationServiceDescriptor.getUsernameConversionType());
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) this.config).subscribe(this, AuthenticationEvent.class);
    }

    @Override
    protected void detach() {
        ((EventBus) this.config).unsubscribe(this, AuthenticationEvent.class);
        super.detach();
    }
}
