package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class PFServiceDescriptor
  extends UserConfirmationServiceConfiguration
{
  private String licenseDirectory;
  private String password;
  private boolean internationalCallsAllowed;
  private static Parameters[] guardParameters;
  private static final String[] STRINGS;

  // Decodes the packed string table used by toString().
  static
  {
    String[] strings = new String[2];
    int index = 0;
    setGuardParameters(new Parameters[2]);
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '&';
    int offset = -1;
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
          mask = 30;
          break;
        case 1:
          mask = 119;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 36;
          break;
        case 4:
          mask = 72;
          break;
        case 5:
          mask = 74;
          break;
        default:
          mask = 70;
          break;
        }
        chars[position] = (char) (chars[position] ^ (27 ^ mask));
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

  public PFServiceDescriptor(String licenseDirectory, String password, boolean internationalCallsAllowed)
  {
    setLicenseDirectory(licenseDirectory);
    setPassword(password);
    setInternationalCallsAllowed(internationalCallsAllowed);
  }

  public PFServiceDescriptor(PFServiceDescriptor source)
  {
    this(source.licenseDirectory, source.password, source.internationalCallsAllowed);
  }

  public PFServiceDescriptor() {}

  public String getLicenseDirectory()
  {
    return this.licenseDirectory;
  }

  public void setLicenseDirectory(String licenseDirectory)
  {
    this.licenseDirectory = licenseDirectory;
  }

  public String getPassword()
  {
    return this.password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public boolean isInternationalCallsAllowed()
  {
    return this.internationalCallsAllowed;
  }

  public void setInternationalCallsAllowed(boolean internationalCallsAllowed)
  {
    this.internationalCallsAllowed = internationalCallsAllowed;
  }

  @Override
  public Configuration copy()
  {
    return new PFServiceDescriptor(this);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    PFServiceDescriptor that = (PFServiceDescriptor)o;
    if (this.internationalCallsAllowed != that.internationalCallsAllowed) {
      return false;
    }
    if (!this.licenseDirectory.equals(that.licenseDirectory)) {
      return false;
    }
    return this.password.equals(that.password);
  }

  @Override
  public int hashCode()
  {
    int result = this.licenseDirectory.hashCode();
    Parameters[] guard = getGuardParameters();

    result = 31 * result + this.password.hashCode();
    result = 31 * result + (this.internationalCallsAllowed ? 1 : 0);
    if (guard == null) {
      Parameters.setGuardValues(new int[2]);
    }
    return result;
  }

  @Override
  public String toString()
  {
    getGuardParameters();
    String[] strings = STRINGS;
    String result = strings[0] + this.licenseDirectory + '\'' + strings[1] + this.internationalCallsAllowed + '}';
    if (Parameters.getGuardValues() != null) {
      setGuardParameters(new Parameters[5]);
    }
    return result;
  }

  public static void setGuardParameters(Parameters[] guardParameters)
  {
    PFServiceDescriptor.guardParameters = guardParameters;
  }

  public static Parameters[] getGuardParameters()
  {
    return guardParameters;
  }
}
