package com.elrorio.inet.mft.subsystems.authentication.radius;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class RadiusAuthenticationServiceDescriptor
  extends AuthenticationServiceDescriptor
{
  private TransportAddress localAddress;
  private TransportAddress serverAddress;
  private long connectionTimeoutMillis;
  private int maxRetransmitAttempts;
  private String identifier;
  private String sharedSecret;
  private String accountTemplate;
  private UsernameConversionType usernameConversionType;
  private static int[] guardValues;
  private static final String[] STRINGS;

  // Decodes the two packed string tables used by toString().
  static
  {
    String[] strings = new String[8];
    int[] initialGuardValues = new int[2];
    int index = 0;
    String packed = "";
    int packedLength = packed.length();
    setGuardValues(initialGuardValues);
    char chunkLength = '\u0019';
    int offset = -1;
    int key = 64;
    boolean secondPart = false;
    while (true)
    {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do
      {
        int mask;
        switch (position % 7)
        {
        case 0:
          mask = 16;
          break;
        case 1:
          mask = 31;
          break;
        case 2:
          mask = 58;
          break;
        case 3:
          mask = 88;
          break;
        case 4:
          mask = 25;
          break;
        case 5:
          mask = 86;
          break;
        default:
          mask = 49;
          break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      strings[index++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u001a';
      offset = -1;
      key = 95;
      secondPart = true;
    }
    STRINGS = strings;
  }

  public RadiusAuthenticationServiceDescriptor(TransportAddress localAddress, TransportAddress serverAddress, long connectionTimeoutMillis, int maxRetransmitAttempts, String identifier, String sharedSecret, String accountTemplate, UsernameConversionType usernameConversionType)
  {
    Parameters.assertNotNull(localAddress);
    this.localAddress = localAddress;
    Parameters.assertNotNull(serverAddress);
    this.serverAddress = serverAddress;
    this.connectionTimeoutMillis = connectionTimeoutMillis;
    this.maxRetransmitAttempts = maxRetransmitAttempts;
    Parameters.assertNotNull(identifier);
    this.identifier = identifier;
    Parameters.assertNotNull(sharedSecret);
    this.sharedSecret = sharedSecret;
    this.accountTemplate = accountTemplate;
    Parameters.assertNotNull(usernameConversionType);
    this.usernameConversionType = usernameConversionType;
    if (Parameters.getGuardValues() != null) {
      setGuardValues(new int[4]);
    }
  }

  public RadiusAuthenticationServiceDescriptor(RadiusAuthenticationServiceDescriptor source)
  {
    this(new TransportAddress(source.localAddress), new TransportAddress(source.serverAddress), source.connectionTimeoutMillis, source.maxRetransmitAttempts, source.identifier, source.sharedSecret, source.accountTemplate, source.usernameConversionType);
  }

  public RadiusAuthenticationServiceDescriptor() {}

  public TransportAddress getLocalAddress()
  {
    return this.localAddress;
  }

  public void setLocalAddress(TransportAddress localAddress)
  {
    Parameters.assertNotNull(localAddress);
    this.localAddress = localAddress;
  }

  public TransportAddress getServerAddress()
  {
    return this.serverAddress;
  }

  public void setServerAddress(TransportAddress serverAddress)
  {
    Parameters.assertNotNull(serverAddress);
    this.serverAddress = serverAddress;
  }

  public long getConnectionTimeoutMillis()
  {
    return this.connectionTimeoutMillis;
  }

  public void setConnectionTimeoutMillis(long connectionTimeoutMillis)
  {
    this.connectionTimeoutMillis = connectionTimeoutMillis;
  }

  public int getMaxRetransmitAttempts()
  {
    return this.maxRetransmitAttempts;
  }

  public void setMaxRetransmitAttempts(int maxRetransmitAttempts)
  {
    this.maxRetransmitAttempts = maxRetransmitAttempts;
  }

  public String getIdentifier()
  {
    return this.identifier;
  }

  public void setIdentifier(String identifier)
  {
    Parameters.assertNotNull(identifier);
    this.identifier = identifier;
  }

  public String getSharedSecret()
  {
    return this.sharedSecret;
  }

  public void setSharedSecret(String sharedSecret)
  {
    Parameters.assertNotNull(sharedSecret);
    this.sharedSecret = sharedSecret;
  }

  public String getAccountTemplate()
  {
    return this.accountTemplate;
  }

  public void setAccountTemplate(String accountTemplate)
  {
    this.accountTemplate = accountTemplate;
  }

  public UsernameConversionType getUsernameConversionType()
  {
    return this.usernameConversionType;
  }

  public void setUsernameConversionType(UsernameConversionType usernameConversionType)
  {
    Parameters.assertNotNull(usernameConversionType);
    this.usernameConversionType = usernameConversionType;
  }

  @Override
  public Configuration copy()
  {
    return new RadiusAuthenticationServiceDescriptor(this);
  }

  @Override
  public String toString()
  {
    int[] guard = getGuardValues();
    String[] strings = STRINGS;
    String result = strings[3] + this.localAddress + strings[5] + this.serverAddress;
    result = result + strings[6] + this.connectionTimeoutMillis;
    result = result + strings[1] + this.maxRetransmitAttempts + strings[4];
    result = result + this.identifier + '\'';
    result = result + strings[7] + this.accountTemplate + '\'';

    result = result + strings[0] + this.usernameConversionType + '}';
    if (guard == null) {
      Parameters.setGuardValues(new int[4]);
    }
    return result;
  }

  public static void setGuardValues(int[] guardValues)
  {
    RadiusAuthenticationServiceDescriptor.guardValues = guardValues;
  }

  public static int[] getGuardValues()
  {
    return guardValues;
  }
}
