package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.InetNotice;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginEventHandler;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationServiceAdapter extends AbstractService<EventContext> implements AuthenticationProvider, LoginEventHandler {
    private final CustomAuthenticationServiceDescriptor descriptor;
    private final Object target;
    private final Logger logger;
    private static final String[] messages;

    static {
        // decodes the encoded message table, one length-prefixed chunk at a time
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '5';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        messages = strings;
    }

    public CustomAuthenticationServiceAdapter(CustomAuthenticationServiceDescriptor descriptor, Object target) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(target);
        this.target = target;
        this.logger = Logger.getLogger(messages[0]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }


    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        int marker = AuthenticationException.getMarker();
        try
        {
            if ( target instanceof Authentication )
            {
                if ( !((Authentication) target).perform(credentials.getLogin(), credentials.getPassword()) )
                    throw new InvalidCredentialsException();
                return;
            }
            if ( target instanceof AuthenticationService )
            {
                ((AuthenticationService) target).authenticate(credentials);
                if ( marker == 0 )
                    return;
            }
            throw new AuthenticationException(messages[2] + target.getClass().getName());
        }
        catch ( AuthenticationException exception )
        {
            throw exception;
        }
        catch ( Exception exception )
        {
            throw new AuthenticationException(exception);
        }
    }

    @Override
    public boolean authenticateRequest(LoginEvent request, EventContext context) throws EventException {
        try
        {
            authenticate(new Credentials(request.login, request.password, request.clientAddress, context.getName()));
            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().convert(request.login);
            return true;
        }
        catch ( InvalidCredentialsException e )
        {
            throw new InetNotice(request);
        }
        catch ( Exception e )
        {
            logFailure(e);
            throw new EventException(request, e.getMessage());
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
        if ( logger.isLoggable(Level.WARNING) )
            logger.log(Level.WARNING, messages[1], e);
    }

}
