package com.elrorio.inet.mft.subsystems.authentication.pam;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class PamAuthenticationServiceDescriptor
  extends AuthenticationServiceDescriptor
{
  private String accountTemplate;
  private UsernameConversionType usernameConversionType;
  private static boolean guardFlag;
  private static final String[] STRINGS;

  // Decodes the packed string table used by toString().
  static
  {
    String[] strings = new String[2];
    int index = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '7';
    int offset = -1;
    setGuardFlag(false);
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
          mask = 32;
          break;
        case 1:
          mask = 13;
          break;
        case 2:
          mask = 67;
          break;
        case 3:
          mask = 22;
          break;
        case 4:
          mask = 107;
          break;
        case 5:
          mask = 82;
          break;
        default:
          mask = 93;
          break;
        }
        chars[position] = (char) (chars[position] ^ (34 ^ mask));
        position++;
      } while (position < chars.length);
      strings[index++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    STRINGS = strings;
  }

  public PamAuthenticationServiceDescriptor(String accountTemplate, UsernameConversionType usernameConversionType)
  {
    this.accountTemplate = accountTemplate;
    boolean guard = getGuardFlag();
    Parameters.assertNotNull(usernameConversionType);
    this.usernameConversionType = usernameConversionType;
    if (Parameters.getGuardValues() != null) {
      setGuardFlag(!guard);
    }
  }

  public PamAuthenticationServiceDescriptor(PamAuthenticationServiceDescriptor source)
  {
    this(source.accountTemplate, source.usernameConversionType);
  }

  public PamAuthenticationServiceDescriptor()
  {
    this.usernameConversionType = UsernameConversionType.NONE;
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
    return new PamAuthenticationServiceDescriptor(this);
  }

  @Override
  public String toString()
  {
    boolean bool = getGuardFlag();
    String[] strings = STRINGS;
    String result = strings[0] + this.accountTemplate + '\'' + strings[1] + this.usernameConversionType + '}';
    if (bool) {
      Parameters.setGuardValues(new int[2]);
    }
    return result;
  }

  public static void setGuardFlag(boolean guardFlag)
  {
    PamAuthenticationServiceDescriptor.guardFlag = guardFlag;
  }

  public static boolean getGuardFlag()
  {
    return guardFlag;
  }

  public static boolean isGuardFlagUnset()
  {
    boolean bool = getGuardFlag();
    return bool ? false : true;
  }
}
