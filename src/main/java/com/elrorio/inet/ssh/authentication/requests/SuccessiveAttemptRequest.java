/*
 * Runs the held authentication requests in list order and stops at the first one that leaves no
 * error, with a pause before each retry; clone builds a copy through the copy constructor.
 */
package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationRequest;

public class SuccessiveAttemptRequest extends AbstractComplexRequest
{
    public SuccessiveAttemptRequest()
    {
    }

    public SuccessiveAttemptRequest( SuccessiveAttemptRequest request )
    {
        super( request );
    }

    public Object clone()
    {
        return new SuccessiveAttemptRequest( this );
    }

    /**
     * Attempts the requests one at the time, until anyone succeeds. 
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
                // Clearing the earlier failure lets the check below judge only this attempt; if
                // every request fails, error keeps the last failure, and an empty list runs
                // nothing.
                error = null;
                pause();
            }
            executeRequest( (AuthenticationRequest) requests.get( i ) );
            if ( error == null )
            {
                break;
            }
        }
    }
}
