package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteUserMsg extends AccountMsg
{

    public static interface Handler extends EventHandler {

        void handle(DeleteUserMsg msg);
    }

    private static final String[] encodedStrings = {
        decodeString( toCharArrayXor( "" ) ),
        decodeString( toCharArrayXor( "" ) ),
        decodeString( toCharArrayXor( "" ) ),
        decodeString( toCharArrayXor( "" ) ),
        decodeString( toCharArrayXor( "" ) )    
    };
    
    private static final String PARAM_DELETE_OWNED_ACCOUNTS = decodeString( toCharArrayXor( "" ) ); 

    
    public DeleteUserMsg( RequestContext httpRequest, ResponseContext httpResponse )
    {
        super( httpRequest, httpResponse );
    }


    public String getName()
    {
        return encodedStrings[4];
    }


    public String getParametersString()
    {
        StringBuffer res = new StringBuffer( encodedStrings[0] );
        String[] logins = getLogins();
        if( null != logins )
        {
            for( int i = 0, n = logins.length; i < n; i++ )
            {
                res.append( logins[i] );
                if( i < n - 1 ) res.append( encodedStrings[1] );
            }
        }
        res.append( encodedStrings[2] ).append( isDeleteOwnedAccounts() );
        return res.toString();
    }


    public String[]     getLogins()
    {
        return requestContext.getParameters( encodedStrings[3] );
    }


    public boolean isDeleteOwnedAccounts()
    {
        return Boolean.valueOf( requestContext.getParameter( PARAM_DELETE_OWNED_ACCOUNTS ) ).booleanValue();
    }


    protected void accept( EventHandler handler )
    {
        ( (DeleteUserMsg.Handler) handler ).handle( this );
    }
    
    
    private static char[] toCharArrayXor( String str )
    {
        char[] x = str.toCharArray();
        if( x.length < 2 )
        {
            x[0] ^= 0x7D;
        }
        return x;
    }
    
    
    private static String decodeString( final char[] c )
    {
        for( int i = 0, c$ = c.length; c$ > i; i++ )
        {
            final int n;
            switch( i % 5 )
            {
                case 0:
                {
                    n = 0x31;
                    break;
                }
                
                case 1:
                {
                    n = 0x6b;
                    break;
                }
                
                case 2:
                {
                    n = 0x7e;
                    break;
                }
                
                case 3:
                {
                    n = 0x51;
                    break;
                }

                default:
                {
                    n = 0x7d;
                    break;
                }
            }
            
            c[i] = (char) ( c[i] ^ n );
        }

        return new String( c ).intern();
    }

}
