package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.RejectedAuthenticationException;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationService extends AbstractService<EventContext>
        implements AuthenticationProvider, AuthenticationRequestListener {

    private final CustomAuthenticationServiceDescriptor descriptor;
    private final Object target;

    private final Logger logger;

    public CustomAuthenticationService(CustomAuthenticationServiceDescriptor descriptor, Object target) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(target);
        this.target = target;
        logger = Logger.getLogger(messages[2]);
    }
    
    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        Parameters[] flags = AuthenticationException.getParameters();

        try {
            if(target instanceof Authentication) {
                boolean result = ((Authentication) target).perform(credentials.getLogin(), credentials.getPassword());
                if(!result) {
                    throw new InvalidCredentialsException();
                }
                return;
            }
            if (target instanceof AuthenticationService) {
                ((AuthenticationService) target).authenticate(credentials);
                if (flags == null) {
                    return;
                }
            }
            throw new AuthenticationException(messages[1] + target.getClass().getName());
        } catch (AuthenticationException authenticationException) {
            throw authenticationException;
        } catch (Exception exception) {
            throw new AuthenticationException(exception);
        }
    }

    @Override
    public boolean handleRequest(AuthenticationRequest authenticationRequest, EventContext eventContext) throws EventHandlingException {
        try {
            authenticate(new Credentials(
                    authenticationRequest.login,
                    authenticationRequest.password,
                    authenticationRequest.clientInfo,
                    eventContext.getName()
            ));
            authenticationRequest.accountTemplate = descriptor.getAccountTemplate();
            authenticationRequest.username = descriptor.getUsernameConversionType().applyTo(authenticationRequest.login);
            return true;
        } catch (InvalidCredentialsException exception) {
            throw new RejectedAuthenticationException(authenticationRequest);
        } catch (Exception exception) {
            logFailure(exception);
            throw new EventHandlingException(authenticationRequest, exception.getMessage());
        }


    }

    @Override
    protected void actualStart() throws Exception {
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
    }

    protected void attachListener() {
        ((EventContext) context).attach(this, AuthenticationRequest.class);
    }

    protected void detachListener() {
        ((EventContext) context).detach(this, AuthenticationRequest.class);
    }

    private void logFailure(Exception exception) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], exception);
        }
    }

    private static final String[] messages;

    // The messages are stored masked and decoded at class load.
    static {
        String[] strings = new String[3];
        decode("", 29, 40, strings, 0);
        messages = strings;
    }

    // Decodes length-prefixed masked strings into out starting at count; returns the next free index.
    private static int decode(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            } while (++j < chars.length);
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 122;
            case 1:
                return 46;
            case 2:
                return 70;
            case 3:
                return 106;
            case 4:
                return 99;
            case 5:
                return 56;
            default:
                return 58;
        }
    }

}
