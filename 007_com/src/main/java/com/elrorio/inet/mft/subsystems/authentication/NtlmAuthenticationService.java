/*
 * Authenticates a user by opening an SMB session to the descriptor's host with the login, password
 * and Windows domain. authenticate first tries SMB2 through smbj. If that attempt throws
 * IOException, it retries through a jcifs logon. Any failure from either attempt is reported as
 * InvalidCredentialsException. login runs authenticate for LoginEvent handling and, on success,
 * fills in the account template and converted username; actualStart and actualStop attach and
 * detach this handler for LoginEvent.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.elrorio.inet.ChannelValue;
import com.elrorio.inet.LoginEvent;
import com.elrorio.inet.LoginEventHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.HandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmAuthenticationService extends AbstractService<EventContext> implements DescriptorProvider, LoginEventHandler {

    private final NtlmServiceDescriptor descriptor;
    private final Logger logger;
    /**
     * Decoded once; holds the logger name and the exception log message.
     */
    private static final String[] STRINGS;

    static {
        // Both slots are filled by a single decode call.
        String[] strings = new String[2];
        decode("", '5', 59, strings, 0);
        STRINGS = strings;
    }

    // Unpacks length-prefixed, XOR-encoded strings from one literal into target, starting at count.
    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int[] mask = {9, 99, 75, 76, 55, 77, 70};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with key combined with the mask entry at its position modulo
                // 7.
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    public NtlmAuthenticationService(NtlmServiceDescriptor descriptor) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            try {
                // A 30-second timeout, converted to seconds. Negotiation is limited to the listed
                // SMB2 dialects.
                SmbConfig config = SmbConfig.builder()
                    .withTimeout(Time.seconds(30L).toSeconds(), TimeUnit.SECONDS)
                    .withDialects(SMB2Dialect.SMB_2_0_2, SMB2Dialect.SMB_2_1, SMB2Dialect.SMB_2XX)
                    .withMultiProtocolNegotiate(true)
                    .build();

                SMBClient client = new SMBClient(config);

                // try-with-resources closes the connection whether authenticate succeeds or
                // throws.
                try (Connection connection = client.connect(descriptor.getHost())) {
                    AuthenticationContext ac = new AuthenticationContext(credentials.getLogin(), credentials.getPassword().toCharArray(), descriptor.getWindowsDomain());
                    // A returned session means the server accepted the credentials; it is closed
                    // at once because only the check is needed.
                    Session session = connection.authenticate(ac);
                    session.close();
                }
            } catch (IOException e) {
                // Fall back to a jcifs logon when the SMB2 attempt fails with an I/O error
                UniAddress server = UniAddress.getByName(descriptor.getHost());

                NtlmPasswordAuthentication authentication = new NtlmPasswordAuthentication(
                    descriptor.getWindowsDomain(), credentials.getLogin(), credentials.getPassword()
                );

                // Throws if the server rejects the logon, which the outer catch turns into
                // InvalidCredentialsException.
                SmbSession.logon(server, authentication);
            }
        } catch (Throwable ee) {
            throw new InvalidCredentialsException();
        }
    }

    @Override
    public boolean login(LoginEvent userInfo, EventContext eventContext) throws HandlerException {
        try {
            Credentials credentials = new Credentials(userInfo.login, userInfo.password, userInfo.source, eventContext.getName());
            authenticate(credentials);
            userInfo.accountTemplate = descriptor.getAccountTemplate();

            UsernameConversionType userNameConversionType = descriptor.getUsernameConversionType();
            userInfo.username = userNameConversionType.applyTo(userInfo.login);

            return true;
        } catch (InvalidCredentialsException invalid) {
            throw new ChannelValue(userInfo);
        } catch (Exception e) {
            logException(e);
            throw new HandlerException(userInfo, e.getMessage());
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

    private void logException(Exception e){
        // Logged at WARNING with the stack trace, only when that level is enabled.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[1], e);
        }
    }

}
