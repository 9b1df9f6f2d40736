package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginEventListener;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationService extends AbstractService<EventBus> implements ManagedAuthenticationService, LoginEventListener {

    private final CustomAuthenticationServiceDescriptor descriptor;
    private final Object target;
    private final Logger logger;

    public CustomAuthenticationService(CustomAuthenticationServiceDescriptor descriptor, Object target) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(target);
        this.target = target;
        logger = Logger.getLogger(messages[1]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {

        try {
            if (target instanceof Authentication) {
                Authentication authentication = (Authentication)target;
                if (!authentication.perform(credentials.getLogin(), credentials.getPassword())) {
                    throw new InvalidCredentialsException();
                }

            } else if (target instanceof AuthenticationService) {
                AuthenticationService authenticationService = (AuthenticationService)target;
                authenticationService.authenticate(credentials);
            } else {
                throw new AuthenticationException(messages[2] + target.getClass().getName());
            }

        } catch (AuthenticationException e) {
            throw e;

        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    @Override
    public boolean handle(LoginEvent event, EventBus bus) throws EventException {
        try {
            Credentials credentials = new Credentials(event.login, event.password, event.source, bus.getName());
            authenticate(credentials);
            event.accountTemplate = descriptor.getAccountTemplate();
            event.username = descriptor.getUsernameConversionType().convert(event.login);
            return true;

        } catch (InvalidCredentialsException e) {
            throw new InvalidLoginException(event);

        } catch (Exception e) {
            logFailure(e);
            throw new EventException(event, e.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerService();
    }

    @Override
    protected void actualStop() {
        unregisterService();
    }

    protected void registerService() {
        config.subscribe(this, LoginEvent.class);
    }

    protected void unregisterService() {
        config.unsubscribe(this, LoginEvent.class);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    private static final String[] messages;

    static {
        String data = "";
        int[] key = {22, 59, 25, 108, 44, 15, 38};
        String[] decoded = new String[3];
        int count = 0;
        int length = 29;
        int index = -1;
        // length-prefixed encoded chunks
        while (true) {
            index++;
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (90 ^ key[i % 7]));
            }
            decoded[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                break;
            }
            length = data.charAt(index);
        }
        messages = decoded;
    }
}
