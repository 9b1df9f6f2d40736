package com.elrorio.inet.mftserver.adapter;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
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

/**
 * SMB authentication service adapter. This operation authenticates users for the SMB protocol. In case of success, it
 * returns the converted username and the role name which will be used in further operations.
 * @see AuthenticationService
 */
public class SmbAuthenticationService implements AuthenticationService {
    private final String serverAddress;
    private final String domain;
    private final String roleName;
    private final UsernameConversionType usernameConversionType;

    /**
     * Initializes instance of the authentication service.
     * @param serverAddress SMB server address.
     * @param domain Domain.
     * @param roleName Role name.
     * @param usernameConversionType Username line case conversion.
     */
    public SmbAuthenticationService(
            String serverAddress,
            String domain,
            String roleName,
            UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(serverAddress);
        this.serverAddress = serverAddress;

        Parameters.assertNotNull(domain);
        this.domain = domain;

        this.roleName = roleName;

        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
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
        requirePasswordCredentials(credentials);
        PasswordCredentials passwordCredentials = null;
        try {
            try {
                passwordCredentials = (PasswordCredentials) credentials;

                SmbConfig config = SmbConfig.builder()
                        .withTimeout(Time.seconds(30L).toSeconds(), TimeUnit.SECONDS)
                        .withDialects(SMB2Dialect.SMB_2_0_2, SMB2Dialect.SMB_2_1, SMB2Dialect.SMB_2XX)
                        .withMultiProtocolNegotiate(true)
                        .build();

                try (Connection connection = (new SMBClient(config))
                        .connect(serverAddress)) {
                    connection.authenticate(new AuthenticationContext(
                            passwordCredentials.username, passwordCredentials.password.toCharArray(), domain
                    )).close();
                }

                return new AuthenticationResult(
                        usernameConversionType.applyTo(passwordCredentials.username),
                        roleName);
            } catch (IOException e) {
                // Falls back to the legacy NTLM logon when the SMB2 connection fails.
                SmbSession.logon(
                        UniAddress.getByName(serverAddress),
                        new NtlmPasswordAuthentication(
                                domain,
                                passwordCredentials.username,
                                passwordCredentials.password));

                return new AuthenticationResult(
                        usernameConversionType.applyTo(passwordCredentials.username),
                        roleName);
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void requirePasswordCredentials(AuthenticationCredentials credentials)
            throws com.elrorio.inet.mftserver.operation.authentication.AuthenticationService.UnsupportedCredentialsTypeException {
        if (!(credentials instanceof PasswordCredentials)) {
            throw new UnsupportedCredentialsTypeException(credentials);
        }
    }
}
