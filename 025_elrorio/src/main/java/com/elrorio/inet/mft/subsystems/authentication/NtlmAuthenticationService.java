package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestHandler;
import com.elrorio.inet.InetNotice;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmAuthenticationService extends AbstractService<EventContext> implements AuthenticationProvider, AuthenticationRequestHandler {

    private final NtlmServiceDescriptor descriptor;
    private final Logger log;

    public NtlmAuthenticationService(NtlmServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        this.log = Logger.getLogger(strings[1]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    private void logError(Exception e) {
        if (log.isLoggable(Level.WARNING)) {
            log.log(Level.WARNING, strings[0], e);
        }
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            UniAddress uniAddress = UniAddress.getByName(descriptor.getHost());
            NtlmPasswordAuthentication authentication = new NtlmPasswordAuthentication(descriptor.getWindowsDomain(),
                    credentials.getLogin(), credentials.getPassword());
            SmbSession.logon(uniAddress, authentication);
        } catch (Throwable e) {
            throw new InvalidCredentialsException();
        }
    }

    @Override
    public boolean authenticateRequest(final AuthenticationRequest request, EventContext eventContext) throws EventException {
        try {
            final Credentials credentials = new Credentials(request.login, request.password, request.clientAddress, eventContext.getName());
            authenticate(credentials);
            request.accountTemplate = descriptor.getAccountTemplate();

            request.username = descriptor.getUsernameConversionType().convert(request.login);

            return true;
            
        } catch (InvalidCredentialsException e) {
            throw new InetNotice(request);
            
        } catch (Exception e) {
            logError(e);
            throw new EventException(request, e.getMessage());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachHandler();
    }

    @Override
    protected void actualStop() {
        detachHandler();
    }

    protected void attachHandler() {
        context.attach(this, AuthenticationRequest.class);
    }

    protected void detachHandler() {
        context.detach(this, AuthenticationRequest.class);
    }

    private static final String[] strings;

    // Decodes the table of messages used by this service
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001d';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 79;
            int checkLimit;
            if (charCount <= 1) {
                checkLimit = 0;
            } else {
                checkLimit = 1;
            }
            while (true) {
                if (checkLimit == 0) {
                    int keyValue = key;
                    char[] source = buffer;
                    int index = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = index;
                        int xorKey = keyValue;
                        char original = source[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 73;
                                break;
                            case 1:
                                mask = 110;
                                break;
                            case 2:
                                mask = 16;
                                break;
                            case 3:
                                mask = 121;
                                break;
                            case 4:
                                mask = 19;
                                break;
                            case 5:
                                mask = 70;
                                break;
                            default:
                                mask = 31;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (xorKey ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        keyValue = key;
                        source = buffer;
                        index = key;
                    }
                    checkLimit = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int keyCopy = key;
                limit = limitCopy;
                if (limitCopy <= position) {
                    String value = new String(buffer).intern();
                    int finalLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                checkLimit = 0;
            }
        }
    }
}
