/*
 * Adds a secure-session step around the default login. It first enters secure data mode, then
 * refuses to log in when a session cache exists but is invalid. After the normal USER/PASS/ACCOUNT
 * login it sends PBSZ and requests private data protection, falling back to clear protection if
 * the server refuses. The message strings are decoded once in the static block.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;

class SecureConnector   extends DefaultConnector
{
    /**
     * The null goes to the DefaultConnector constructor, which ignores its argument.
     */
    private SecureConnector()
    {
        super( null );
    }


    @Override
    public void login( FtpConnection ftp , String login , String password , String account )
            throws FtpException
    {
        ftp.enterSecureData( messages[1] );

        boolean authorized = true;

        // A null cache counts as authorized; only a present but invalid cache blocks the login.
        if ( ftp.getSessionCache() != null && !ftp.getSessionCache().isValid() )
        {
            authorized = false;
        }
        if ( authorized )
        {
            super.login( ftp , login , password , account );
            // PBSZ is sent before PROT because the protection level is set only after the buffer
            // size command.
            ftp.sendPbszQuietly();
            try
            {
                // If 'P' is refused, 'C' is tried; an FtpException from that second attempt leaves
                // the method.
                ftp.setDataProtection( 'P' );
            }
            catch ( FtpException e )
            {
                ftp.setDataProtection( 'C' );
            }
        }
        else
        {
            // No USER command has been sent at this point, since the check happens before
            // super.login.
            throw new FtpException( messages[0] );
        }
    }

    SecureConnector( ConnectorAccess access )
    {
        this();
    }

    /**
     * Element 0 is the error text for a rejected session and element 1 is the argument to
     * enterSecureData.
     */
    private static final String[] messages;

	static
	{
		int i = 0;

		String[] decodeds = new String[2];

		decodeds[ i++ ] = xorDecode( toXorChars( "" ) );
		decodeds[ i++ ] = xorDecode( toXorChars( "" ) );
		messages = decodeds;

	}


	private static char[] toXorChars( String paramString )
	{
		char[] arrayOfChar = paramString.toCharArray();
		if ( arrayOfChar.length < 2 )
        {
            arrayOfChar[0] =  (char) ( ( int ) arrayOfChar[0] ^ ( int ) '1' );
        }
        return arrayOfChar;
    }

	/**
	 * Changes the passed array in place, XORing each character with one of five key characters
	 * chosen by index mod 5, and returns the interned string.
	 */
	private static String xorDecode( char[] paramArrayOfChar )
	{
        char[] arrayOfChar = paramArrayOfChar;
        int j = arrayOfChar.length;
        for (int i = 0; i < j; i++)
        {
            int k = -1;
			switch ( i % 5 )
			{
			case 0:
				k = 'o';
				break;
			case 1:
				k = 'B';
				break;
			case 2:
				k = 'M';
				break;
			case 3:
				k = '?';
				break;
			default:
				k = '1';
			}
            arrayOfChar[i] = (char) ((int) arrayOfChar[i] ^ k);
        }

        return (new String(arrayOfChar)).intern();
    }

}
