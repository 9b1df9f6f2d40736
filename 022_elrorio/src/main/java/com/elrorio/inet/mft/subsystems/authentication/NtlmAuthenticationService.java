package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRejectedException;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

/**
 * Authentication service that logs users on against a Windows domain through NTLM.
 *
 * @see com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor
 */
public class NtlmAuthenticationService extends AbstractService<EventBus> implements AuthenticationService, AuthenticationRequestListener {

    private final NtlmServiceDescriptor descriptor;
    private final Logger logger;

    public NtlmAuthenticationService(NtlmServiceDescriptor descriptor) {
        super();

        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        this.logger = Logger.getLogger(strings[1]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            UniAddress uniAddress = UniAddress.getByName(descriptor.getHost());
            NtlmPasswordAuthentication authentication = new NtlmPasswordAuthentication(
                    descriptor.getWindowsDomain(),
                    credentials.getLogin(),
                    credentials.getPassword()
            );
            SmbSession.logon(uniAddress, authentication);
        } catch (Throwable t) {
            throw new InvalidCredentialsException();
        }
    }

    @Override
    public boolean authenticateRequest(AuthenticationRequest request, EventBus api) throws EventException {
        try {
            Credentials credentials = new Credentials(request.login, request.password, request.clientAddress, api.getName());

            authenticate(credentials);

            request.accountTemplate = descriptor.getAccountTemplate();
            request.username = descriptor.getUsernameConversionType().convert(request.login);

            return true;
        } catch (InvalidCredentialsException e) {
            throw new AuthenticationRejectedException(request);
        } catch (Exception e) {
            logError(e);
            throw new EventException(request, e.getMessage());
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
        config.subscribe(this, AuthenticationRequest.class);
    }

    protected void unregisterService() {
        config.unsubscribe(this, AuthenticationRequest.class);
    }

    private void logError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    private static final String[] strings;
    static {
        String[] as = new String[2];
        int index = 0;
        String s = "";
        int length = "".length();
        char keyIndex = 29;
        int start = -1;
        int key = 113;

        while (true) {
            start++;
            char[] encryptedCharArray = s.substring(start, start + keyIndex).toCharArray();

            int decryptStartIndex = 0;
            do {
                int decryptionKey;

                switch (decryptStartIndex % 7) {
                    case 0:
                        decryptionKey = 91;
                        break;

                    case 1:
                        decryptionKey = 58;
                        break;

                    case 2:
                        decryptionKey = 4;
                        break;

                    case 3:
                        decryptionKey = 82;
                        break;

                    case 4:
                        decryptionKey = 39;
                        break;

                    case 5:
                        decryptionKey = 65;
                        break;

                    default:
                        decryptionKey = 48;
                        break;
                }

                encryptedCharArray[decryptStartIndex] = (char) (encryptedCharArray[decryptStartIndex] ^ (key ^ decryptionKey));
                decryptStartIndex++;
            } while (decryptStartIndex < encryptedCharArray.length);

            as[index++] = new String(encryptedCharArray).intern();

            if ((start += keyIndex) < length) {
                keyIndex = s.charAt(start);
                continue;
            }
            break;
        }

        strings = as;
    }
}
