/*
 * Runs every held authentication request in list order, with a pause between each pair, and never
 * stops early on an error; clone builds a copy through the copy constructor.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationRequest;

public class SuccessiveRequest extends AbstractComplexRequest
{
    public SuccessiveRequest()
    {
    }

    public SuccessiveRequest( SuccessiveRequest request )
    {
        super( request );
    }

    public Object clone()
    {
        return new SuccessiveRequest( this );
    }

    /**
     * Attempts the requests one at the time, and ignores partial
     * failures.
     *
     * @throws Exception
     */
    protected void execute()
        throws Exception
    {
        for ( int i = 0, size = requests.size(); i < size; i++ )
        {
            if ( i > 0 )
            {
                // No pause comes before the first request, so three requests give two pauses, and
                // an empty list runs nothing.
                pause();
            }
            executeRequest( (AuthenticationRequest) requests.get( i ) );
        }
    }
}
