package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginEventListener;
import com.elrorio.inet.ResourceException;
import com.elrorio.inet.mft.authentication.Authentication;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomAuthenticationService extends AbstractService<EventContext>
        implements ConfiguredAuthenticationService, LoginEventListener {

    private final CustomAuthenticationServiceDescriptor descriptor;
    private final Object target;
    private final Logger logger;

    public CustomAuthenticationService(CustomAuthenticationServiceDescriptor descriptor, Object target) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(target);
        this.target = target;
        logger = Logger.getLogger(messages[0]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        int[] flags = AuthenticationFlags.getFlags();
        try {
            if (target instanceof Authentication) {
                if (!((Authentication) target).perform(credentials.getLogin(), credentials.getPassword())) {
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
        } catch (AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenticationException(e);
        }
    }

    @Override
    public boolean handle(LoginEvent event, EventContext context) throws EventException {
        try {
            authenticate(new Credentials(event.login, event.password, event.address, context.getName()));
            event.accountTemplate = descriptor.getAccountTemplate();
            event.username = descriptor.getUsernameConversionType().applyTo(event.login);
            return true;
        } catch (InvalidCredentialsException e) {
            throw new ResourceException(event);
        } catch (Exception e) {
            logFailure(e);
            throw new EventException(event, e.getMessage());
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
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], e);
        }
    }

    private static AuthenticationException passThrough(AuthenticationException e) {
        return e;
    }

    private static final String[] messages;

    // Decodes the logger name and message texts.
    static {
        String[] parts = new String[3];
        int partIndex = 0;
        String source = "";
        int sourceLength = "".length();
        char step = '5';
        int pos = -1;
        parse: while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + step).toCharArray();
            int charCount = chars.length;
            int k = 0;
            int end = charCount;
            char[] chars1 = chars;
            int key = 117;
            int looping;
            if (charCount <= 1) {
                looping = 0;
            } else {
                looping = 1;
            }
            while (true) {
                if (looping == 0) {
                    int keyCopy = key;
                    char[] chars2 = chars1;
                    int idx = k;
                    while (true) {
                        char[] chars3 = chars2;
                        int idxCopy = idx;
                        int keyX = keyCopy;
                        char ch = chars2[idx];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 101;
                                break;
                            case 1:
                                mask = 36;
                                break;
                            case 2:
                                mask = 52;
                                break;
                            case 3:
                                mask = 78;
                                break;
                            case 4:
                                mask = 114;
                                break;
                            case 5:
                                mask = 71;
                                break;
                            default:
                                mask = 64;
                                break;
                        }
                        chars3[idxCopy] = (char) (ch ^ (keyX ^ mask));
                        k++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        chars2 = chars1;
                        idx = key;
                    }
                    looping = 1;
                    continue;
                }
                int endCopy = end;
                char[] chars2 = chars1;
                int idx = key;
                end = endCopy;
                if (endCopy <= k) {
                    String piece = new String(chars1).intern();
                    int endSnapshot = end;
                    parts[partIndex++] = piece;
                    if ((pos += step) < sourceLength) {
                        step = source.charAt(pos);
                        break;
                    }
                    messages = parts;
                    break parse;
                }
                looping = 0;
            }
        }
    }
}
