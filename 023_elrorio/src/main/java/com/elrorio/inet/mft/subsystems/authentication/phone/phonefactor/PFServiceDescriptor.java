package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public class PFServiceDescriptor implements ServiceDescriptor
{
	private String licenseDirectory;
	private String password;
	private boolean internationalCallsAllowed;

	public static int descriptorCount = 0;

	private static final String[] labels =
		{
			decodeText( toScrambledChars( "" ) )
			,
			decodeText( toScrambledChars( "" ) )
			,
			decodeText( toScrambledChars( "" ) )
		};

	public PFServiceDescriptor( String licenseDirectory, String password, boolean internationalCallsAllowed )
	{
		setLicenseDirectory( licenseDirectory );
		setPassword( password );
		setInternationalCallsAllowed( internationalCallsAllowed );
	}
	public PFServiceDescriptor()
	{
	}
	public String getLicenseDirectory()
	{
		return licenseDirectory;
	}

	public void setLicenseDirectory( String licenseDirectory )
	{
		this.licenseDirectory = licenseDirectory;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}

	public boolean isInternationalCallsAllowed()
	{
		return internationalCallsAllowed;
	}

	public void setInternationalCallsAllowed( boolean internationalCallsAllowed )
	{
		this.internationalCallsAllowed = internationalCallsAllowed;
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;
		PFServiceDescriptor that = ( PFServiceDescriptor )o;
		return (
			( internationalCallsAllowed == that.internationalCallsAllowed ) &&
				( licenseDirectory.equals( that.licenseDirectory ) ) &&
				( password.equals( that.password ) ) );
	}

	@Override
	public int hashCode()
	{
		int[] code = new int[] { 31, 31, 31 };
		int result = code[ 2 ] * ( code[ 1 ] * licenseDirectory.hashCode() + password.hashCode() );
		result += internationalCallsAllowed ? 1 : 0;
		return result;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append( labels[ 1 ] ).append( licenseDirectory ).append( '\'' );
		sb.append( labels[ 2 ] ).append( labels[ 0 ] ).append( internationalCallsAllowed );
		sb.append( '}' );
		return sb.toString();
	}

	private static char[] toScrambledChars( String text )
	{
		char[] chars = text.toCharArray();
		if ( chars.length < 2 )
			chars[ 0 ] ^= '\u0015';
		return chars;
	}

	// XOR-decodes the text in place with a five-character key
	private static String decodeText( char[] text )
	{
		char[] chars = text;
		for ( int i = 0, l = chars.length; l > i; i++ )
		{
			chars[ i ] = ( char )( chars[ i ] ^ ( char )( i % 5 == 0 ?
											  'w' :
										 i % 5 == 1 ?
										 '`' :
									i % 5 == 2 ?
									'\u000e' :
								i % 5 == 3 ?
								'8' :
							'\u0015' ) );
		}
		return new String( chars ).intern();
	}
}
