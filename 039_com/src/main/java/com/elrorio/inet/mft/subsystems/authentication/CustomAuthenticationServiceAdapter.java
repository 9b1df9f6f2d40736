package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationHandler;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.InvalidLoginException;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.util.AuthenticationFailedException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationServiceAdapter extends AbstractService<EventContext> implements AuthenticationService2, AuthenticationHandler {
    
    private final CustomAuthenticationServiceDescriptor descriptor;
    private final Object target;
    private final Logger logger;
    private static final String[] messages;

    public CustomAuthenticationServiceAdapter(CustomAuthenticationServiceDescriptor descriptor, Object target) {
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
        Parameters[] flags = AuthenticationException.getFlags();
        try {
            if (target instanceof Authentication) {
                if (!((Authentication) target).perform(credentials.getLogin(), credentials.getPassword())) {
                    throw new InvalidCredentialsException();
                }
                return;
            }
            if (target instanceof AuthenticationService) {
                ((AuthenticationService) target).authenticate(credentials);
                if (flags != null) {
                    return;
                }
            }
            throw new AuthenticationException(messages[1] + target.getClass().getName());
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    @Override
    public boolean verify(AuthenticationRequest request, EventContext eventSource) throws AuthenticationFailedException {
        try {
            authenticate(new Credentials(request.login, request.password, request.address, eventSource.getName()));
            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().convert(request.login);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new InvalidLoginException(request);
        } catch (Exception e) {
            logFailure(e);
            throw new AuthenticationFailedException(request, e.getMessage());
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
        EventContext eventSource = context;
        eventSource.attach(this, AuthenticationRequest.class);
    }

    protected void detachListener() {
        EventContext eventSource = context;
        eventSource.detach(this, AuthenticationRequest.class);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    // Decodes the obfuscated, length-prefixed message strings.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001d';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (102 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
    
}
