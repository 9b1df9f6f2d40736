package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.authentication.AuthenticationResult;
import com.elrorio.inet.mftserver.operation.authentication.AuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Parameters;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

public class NtlmAuthenticationService implements AuthenticationService {
    private final String host;
    private final String domain;

    public NtlmAuthenticationService(String host, String domain) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(domain);
        this.domain = domain;
    }

    @Override
    public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
        checkCredentials(credentials);
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials)credentials;
            SmbSession.logon(UniAddress.getByName(host),
                    new NtlmPasswordAuthentication(domain, passwordCredentials.username, passwordCredentials.password));
            return new AuthenticationResult(passwordCredentials.username);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private void checkCredentials(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
        if(!(credentials instanceof PasswordCredentials)) {
            throw new UnsupportedCredentialsTypeException(credentials);
        }
    }
}
