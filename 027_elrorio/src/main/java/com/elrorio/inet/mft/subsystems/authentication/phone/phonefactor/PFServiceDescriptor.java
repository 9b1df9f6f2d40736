package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class PFServiceDescriptor implements ServiceDescriptor
{

  public PFServiceDescriptor ( String licenseDirectory , String password , boolean allowInternationalCalls )
  {
    setLicenseDirectory(licenseDirectory);
    setPassword(password);
    setInternationalCallsAllowed(allowInternationalCalls);
  }

  public PFServiceDescriptor ( )
  {

  }

  public String getLicenseDirectory ( )
  {
    return licenseDirectory;
  }

  public void setLicenseDirectory ( String licenseDirectory )
  {
    this.licenseDirectory = licenseDirectory;
  }

  public String getPassword ( )
  {
    return password;
  }

  public void setPassword ( String password )
  {
    this.password = password;
  }

  public boolean isInternationalCallsAllowed ( )
  {
    return internationalCallsAllowed;
  }

  public void setInternationalCallsAllowed ( boolean internationalCallsAllowed )
  {
    this.internationalCallsAllowed = internationalCallsAllowed;
  }

  @Override
  public boolean equals ( Object o )
  {
    if ( this == o )
    {
      return true;
    }
    if ( o == null || getClass() != o.getClass() )
    {
      return false;
    }

    PFServiceDescriptor that = ( PFServiceDescriptor ) o;

    return internationalCallsAllowed == that.internationalCallsAllowed && licenseDirectory.equals(that
        .licenseDirectory) && password.equals(that.password);

  }

  @Override
  public int hashCode ( )
  {
	  final int prime = 31;
	  int result = prime * licenseDirectory.hashCode() + password.hashCode();
	  result = prime * result + (internationalCallsAllowed ? 1 : 0);

	  if ( AbstractEvent.flag )
	  {
		  hashCalls++;
	  }

	  return result;		

  }

  @Override
  public String toString ( )
  {
    return strings[1] + licenseDirectory + '\'' + strings[2] + strings[0] +
        internationalCallsAllowed + '}';
  }

  private String licenseDirectory;
  private String password;
  private boolean internationalCallsAllowed;
  public static int hashCalls = 0;


	private static final String[] strings = {decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	// Decodes the obfuscated string table.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7b;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
