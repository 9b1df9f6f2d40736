package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.ChannelValue;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginEventHandler;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationService extends AbstractService<EventContext> implements DescriptorProvider, LoginEventHandler {

    private final CustomAuthenticationServiceDescriptor descriptor;
    private final Object target;
    private final Logger logger;

    static {
        String[] strings = new String[3];
        unpack("", 28, 82, strings, 0);
        messages = strings;
    }
    
    public CustomAuthenticationService(CustomAuthenticationServiceDescriptor descriptor, Object target) {
        Parameters.assertNotNull(descriptor);
        Parameters.assertNotNull(target);
        this.descriptor = descriptor;
        this.target = target;
        logger = Logger.getLogger(messages[2]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

	@Override
	public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            if (target instanceof Authentication) {
                if (!((Authentication) target).perform(credentials.getLogin(), credentials.getPassword())) {
                    throw new InvalidCredentialsException();
                }
            } else if (target instanceof AuthenticationService) {
                ((AuthenticationService) target).authenticate(credentials);
            } else {
                throw new AuthenticationException(messages[0] + target.getClass().getName());
            }
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    @Override
    public boolean handle(LoginEvent event, EventContext context) throws com.elrorio.util.EventHandlingException {
        try {
            authenticate(new Credentials(event.login, event.password, event.clientInfo, context.getName()));
            event.accountTemplate = descriptor.getAccountTemplate();
            event.convertedUsername = descriptor.getUsernameConversionType().applyTo(event.login);
            return true;
        } catch (InvalidCredentialsException e1) {
            throw new ChannelValue(event);
        } catch (Exception e) {
            logFailure(e);
            throw new com.elrorio.util.EventHandlingException(event, e.getMessage());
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
        context.attach(this, LoginEvent.class);
    }

    protected void detachListener() {
        context.detach(this, LoginEvent.class);
    }
    
    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messages[1], e);
    }

    // Splits a packed constant into length-prefixed segments and decodes each one.
    private static int unpack(String packed, int firstLength, int key, String[] target, int offset) {
        int index = 0;
        int length = firstLength;
        while (true) {
            target[offset++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return offset;
            }
            length = packed.charAt(index++);
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

	private static final String[] messages;
}
