package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public class ChainedAuthenticationService implements AuthenticationService, Iterable<AuthenticationService> {
    private final AuthenticationService[] services;
    private final Logger logger;
    private static final String[] messages;

    // Decodes the logger name and the log message when the class loads.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 33;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 119;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (33 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public ChainedAuthenticationService(AuthenticationService... services) {
        Parameters.assertNotNull(services);
        this.services = services;
        this.logger = Logger.getLogger(messages[0]);
    }

    @Override public AuthenticationResult authenticate(
            AuthenticationCredentials credentials) throws OperationException {
        List<Exception> failures = new ArrayList<>(0);
        for(AuthenticationService service : services) {
            try {
                return service.authenticate(credentials);
            } catch (UnsupportedCredentialsTypeException | InvalidCredentialsException e) {
                failures.add(e);
            } catch (OperationException e) {
                logFailure(e);
                failures.add(e);
            }
        }
        if (failures.stream().anyMatch(e -> InvalidCredentialsException.class.isAssignableFrom(e.getClass())))
            throw new InvalidCredentialsException(credentials);
        else
            throw new UnsupportedCredentialsTypeException(credentials);
    }

    @Override public Iterator<AuthenticationService> iterator() {
        return Stream.of(services).iterator();
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, messages[1], e);
    }
}
