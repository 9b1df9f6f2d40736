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

/**
 * Authentication service adapter. This operation delegates operation to the service when it was configured first
 * among others. The order depends on the way of configuration. If delegate authentication fails the next service is
 * called and so forth.
 * @see AuthenticationService
 */
public class MultipleAuthenticationService implements AuthenticationService, Iterable<AuthenticationService> {
    private final AuthenticationService[] services;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the encoded string table used for the logger name and log message.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '&';
        int offset = -1;
        decode:
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int key = 65;
            int step;
            if (charCount <= 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    char current = chars[position];
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 52;
                            break;
                        case 1:
                            mask = 51;
                            break;
                        case 2:
                            mask = 34;
                            break;
                        case 3:
                            mask = 4;
                            break;
                        case 4:
                            mask = 3;
                            break;
                        case 5:
                            mask = 68;
                            break;
                        default:
                            mask = 114;
                            break;
                    }
                    chars[position] = (char) (current ^ (key ^ mask));
                    position++;
                    step = 1;
                    continue;
                }
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break decode;
                }
                step = 0;
            }
        }
    }

    /**
     * Initializes instance of the operation.
     * @param services List of services.
     */
    public MultipleAuthenticationService(AuthenticationService... services) {
        Parameters.assertNotNull(services);
        this.services = services;

        logger = Logger.getLogger(STRINGS[1]);
    }

    /**
     * Performs authentication.
     * @param credentials Credentials.
     * @return Authentication result about failure or success.
     * @throws OperationException if some exception occurs(runtime error, server outage, unsupported credential type or
     * invalid credentials).
     */
    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        List<Exception> errors = new ArrayList<>(0);

        for (AuthenticationService service : services) {
            try {
                return service.authenticate(credentials);
            } catch (UnsupportedCredentialsTypeException | InvalidCredentialsException e) {
                errors.add(e);
            } catch (OperationException e) {
                logFailure(e);
                errors.add(e);
            }
        }

        if (errors.stream().anyMatch(e -> InvalidCredentialsException.class.isAssignableFrom(e.getClass()))) {
            throw new InvalidCredentialsException(credentials);
        }

        throw new UnsupportedCredentialsTypeException(credentials);
    }

    @Override
    public Iterator<AuthenticationService> iterator() {
        return Stream.of(services).iterator();
    }

    private void logFailure(Exception e) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[0], e);
        }
    }
}
