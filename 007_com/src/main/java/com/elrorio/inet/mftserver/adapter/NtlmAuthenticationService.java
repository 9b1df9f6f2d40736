package com.elrorio.inet.mftserver.adapter;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmAuthenticationService implements AuthenticationService {
    private final String host;
    private final String windowsDomain;

    public NtlmAuthenticationService(String host, String windowsDomain) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(windowsDomain);
        this.windowsDomain = windowsDomain;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        checkCredentials(credentials);

        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;

            try {
                SmbConfig config = SmbConfig.builder()
                        .withTimeout(Time.seconds(30).toSeconds(), TimeUnit.SECONDS)
                        .withDialects(SMB2Dialect.SMB_2_0_2, SMB2Dialect.SMB_2_1, SMB2Dialect.SMB_2XX)
                        .withMultiProtocolNegotiate(true)
                        .build();
                SMBClient client = new SMBClient(config);

                try (Connection connection = client.connect(host)) {
                    AuthenticationContext ac = new AuthenticationContext(passwordCredentials.username, passwordCredentials.password.toCharArray(), windowsDomain);
                    Session session = connection.authenticate(ac);
                    session.close();
                }
            } catch (IOException e) {
                // Falls back to an SMB1 logon when the SMB2 negotiation fails
                UniAddress domainController = UniAddress.getByName(host);
                NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(windowsDomain, passwordCredentials.username, passwordCredentials.password);
                SmbSession.logon(domainController, auth);
            }

            return new AuthenticationResult(passwordCredentials.username);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void checkCredentials(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        try {
            if (!(credentials instanceof PasswordCredentials))
                throw new UnsupportedCredentialsTypeException(credentials);
        } catch (UnsupportedCredentialsTypeException ex) {
            throw passThrough(ex);
        }
    }

    private static UnsupportedCredentialsTypeException passThrough(UnsupportedCredentialsTypeException ex) {
        return ex;
    }
}
