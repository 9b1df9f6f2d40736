package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationFailedException;
import com.elrorio.inet.UserAuthenticationEvent;
import com.elrorio.inet.UserAuthenticationListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jpam.Pam;

public class PamAuthenticationService extends AbstractService<EventContext> implements CredentialsAuthenticationService, UserAuthenticationListener {

    private final PamAuthenticationServiceDescriptor descriptor;
    private final Pam pam;
    private final Logger logger;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decode("", '\u001d', 108, decoded, 0);
        strings = decoded;
    }

    public PamAuthenticationService(PamAuthenticationServiceDescriptor descriptor, Pam pam) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(pam);
        this.pam = pam;

        logger = Logger.getLogger(strings[1]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            String login = credentials.getLogin();
            String password = credentials.getPassword();
            if (!pam.authenticateSuccessful(login, password)) {
                throw new InvalidCredentialsException();
            }
        } catch (Exception e) {
            throw AuthenticationException.wrap(e);
        }
    }

    @Override
    public boolean onUserAuthentication(UserAuthenticationEvent request, EventContext context) throws EventException {
        try {
            Credentials credentials = new Credentials(request.login, request.password, request.clientAddress, context.getName());
            authenticate(credentials);
            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().applyTo(request.login);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationFailedException(request);
        } catch (Exception e) {
            logFailure(e);
            throw new EventException(request, e.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }

    protected void attachListeners() {
        context.attach(this, UserAuthenticationEvent.class);
    }

    protected void detachListeners() {
        context.detach(this, UserAuthenticationEvent.class);
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    // Decodes the length-prefixed segments of the encoded text into target, starting at index; returns the next free index
    private static int decode(String encoded, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position++);
        }
    }

}
