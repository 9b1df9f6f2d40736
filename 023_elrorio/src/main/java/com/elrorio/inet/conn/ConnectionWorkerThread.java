/*
 * Runs one command on a separate thread: it sends the command to the remote connection with a
 * static prefix in front, then waits for the reply. Any exception, including runtime ones, goes to
 * the error handler together with both connections and the command without the prefix. The local
 * connection is only passed to the error handler.
 */
package com.elrorio.inet.conn;

public class ConnectionWorkerThread   extends Thread
{
    public ConnectionWorkerThread( ConnectionErrorHandler caller , Connection2 local , Connection2 remote ,
            String command  )
    {
        errorHandler = caller;
        this.local = local;
        this.remote = remote;
        this.command = command;
    }

    @Override
    public void run()
    {
        try
        {
            // The reply is read right after sending, so the thread ends only once the remote side
            // has answered or failed.
            remote.sendCommand( prefix + command );
            remote.readReply();
        }
        catch ( Exception ex )
        {
            // The handler receives the command as given, not the prefixed form that was sent.
            errorHandler.handleError( local , remote , command , ex );
        }
    }

    private ConnectionErrorHandler errorHandler;
    private Connection2 local;
    private Connection2 remote;
    private String command;

	private static char[] toXorChars( String paramString )
	{
		char[] arrayOfChar = paramString.toCharArray();
		if ( arrayOfChar.length < 2 )
        {
            arrayOfChar[0] =  (char) ( ( int ) arrayOfChar[0] ^ ( int ) 'j' );
        }
        return arrayOfChar;
    }

	/**
	 * XORs each character in place with one of five fixed key characters chosen by index mod 5, so
	 * the passed array is changed. It returns the interned result.
	 */
	private static String decodeXorString( char[] paramArrayOfChar )
	{
        char[] arrayOfChar = paramArrayOfChar;
        int j = arrayOfChar.length;
        for (int i = 0; i < j; i++)
        {
            int k = -1;
			switch ( i % 5 )
			{
			case 0:
				k = '~';
				break;
			case 1:
				k = 'X';
				break;
			case 2:
				k = 'b';
				break;
			case 3:
				k = '0';
				break;
			default:
				k = 'j';
			}
            arrayOfChar[i] = (char) ((int) arrayOfChar[i] ^ k);
        }
        return (new String(arrayOfChar)).intern();
	}

	/**
	 * Computed once when the class is initialised and shared by every worker thread.
	 */
	private static final String prefix = decodeXorString( toXorChars( "" ) );

}
