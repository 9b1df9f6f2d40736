package com.elrorio.inet.mft.subsystems.authentication;

import com.hierynomus.mssmb2.SMB2Dialect;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.ResourceException;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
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

public class NtlmAuthenticationService
  extends AbstractService<EventContext>
  implements AuthenticationProvider, AuthenticationRequestListener
{
  private final NtlmServiceDescriptor descriptor;
  private final Logger logger;
  private static final String[] strings;
  
  public NtlmAuthenticationService(NtlmServiceDescriptor descriptor)
  {
    Parameters.assertNotNull(descriptor);
    this.descriptor = descriptor;
    this.logger = Logger.getLogger(strings[0]);
  }
  
  @Override
  public AuthenticationServiceDescriptor getDescriptor()
  {
    return this.descriptor;
  }
  
  @Override
  public void authenticate(Credentials credentials)
    throws AuthenticationException
  {
    try
    {
      try
      {
        SmbConfig config = SmbConfig.builder().withTimeout(Time.seconds(30L).toSeconds(), TimeUnit.SECONDS).withDialects(new SMB2Dialect[] { SMB2Dialect.SMB_2_0_2, SMB2Dialect.SMB_2_1, SMB2Dialect.SMB_2XX }).withMultiProtocolNegotiate(true).build();
        try (Connection connection = new SMBClient(config).connect(this.descriptor.getHost()))
        {
          connection.authenticate(new AuthenticationContext(credentials.getLogin(), credentials
            .getPassword().toCharArray(), this.descriptor.getWindowsDomain())).close();
        }
      }
      catch (IOException e)
      {
        // SMB2 negotiation failed; fall back to an SMB1 logon.
        SmbSession.logon(UniAddress.getByName(this.descriptor.getHost()),
          new NtlmPasswordAuthentication(this.descriptor.getWindowsDomain(), credentials.getLogin(), credentials.getPassword()));
      }
      return;
    }
    catch (Throwable t)
    {
      throw new InvalidCredentialsException();
    }
  }
  
  @Override
  public boolean processRequest(AuthenticationRequest request, EventContext context)
    throws EventException
  {
    try
    {
      authenticate(new Credentials(request.login, request.password, request.clientAddress, context.getName()));
      request.accountTemplate = this.descriptor.getAccountTemplate();
      request.convertedLogin = this.descriptor.getUsernameConversionType().applyTo(request.login);
      return true;
    }
    catch (InvalidCredentialsException e)
    {
      throw new ResourceException(request);
    }
    catch (Exception e)
    {
      logException(e);
      throw new EventException(request, e.getMessage());
    }
  }
  
  @Override
  protected void actualStart()
    throws Exception
  {
    attachToContext();
  }
  
  @Override
  protected void actualStop()
  {
    detachFromContext();
  }
  
  protected void attachToContext()
  {
    ((EventContext)this.serviceContext).attach(this, AuthenticationRequest.class);
  }
  
  protected void detachFromContext()
  {
    ((EventContext)this.serviceContext).detach(this, AuthenticationRequest.class);
  }
  
  private void logException(Exception e)
  {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, strings[1], e);
    }
  }
  
  // Decodes the obfuscated string table.
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '5';
    int offset = -1;
    while (true)
    {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch (pos % 7)
        {
          case 0:
            mask = 14;
            break;
          case 1:
            mask = 65;
            break;
          case 2:
            mask = 115;
            break;
          case 3:
            mask = 92;
            break;
          case 4:
            mask = 114;
            break;
          case 5:
            mask = 11;
            break;
          default:
            mask = 115;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ (103 ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    strings = decoded;
  }
}
