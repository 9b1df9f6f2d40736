package com.elrorio.inet.mftserver.adapter;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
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

public class NtlmAuthenticationService implements AuthenticationService {

  private final String host;
  private final String windowsDomain;
  private final String roleName;
  private final UsernameConversionType usernameConversionType;

  public NtlmAuthenticationService(String host, String windowsDomain, String roleName, UsernameConversionType usernameConversionType) {
    Parameters.assertNotNull(host);
    this.host = host;
    Parameters.assertNotNull(windowsDomain);
    this.windowsDomain = windowsDomain;
    this.roleName = roleName;
    Parameters.assertNotNull(usernameConversionType);
    this.usernameConversionType = usernameConversionType;
  }

  @Override
  public AuthenticationResult authenticate(AuthenticationCredentials credentials) throws OperationException {
    checkCredentialsType(credentials);
    PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
    try {
      //Try to use SMBJ.. if fails then fallback to JCIFS
      try {
        SmbConfig config = SmbConfig.builder()
                  .withTimeout(Time.seconds(30).toSeconds(), TimeUnit.SECONDS)
                  .withDialects(
                    SMB2Dialect.SMB_2_0_2, // 2.0.2
                    SMB2Dialect.SMB_2_1, // 2.1
                    SMB2Dialect.SMB_2XX
                  )
                  .withMultiProtocolNegotiate(true).build();
        try (Connection connection = new SMBClient(config).connect(host)) {
          Session session = connection.authenticate(new AuthenticationContext(passwordCredentials.username,
            passwordCredentials.password.toCharArray(), windowsDomain));
          session.close();
        }
      }
      catch  (IOException e) {
        //Try to use JCIFS instead
        jcifs.UniAddress hostName = UniAddress.getByName(host); //may be a DNS name, NetBIOS name, IP address, etc.
        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication (windowsDomain, passwordCredentials.username, passwordCredentials.password);
        SmbSession.logon(hostName, auth);
      }

      return new AuthenticationResult(usernameConversionType.applyTo(passwordCredentials.username), roleName);
    }
    catch (Throwable exception) {
      throw OperationException.wrap(exception);
    }
  }

  private void checkCredentialsType(AuthenticationCredentials credentials) throws UnsupportedCredentialsTypeException {
    if (!(credentials instanceof PasswordCredentials)){
      throw new UnsupportedCredentialsTypeException(credentials);
    }
  }
}
