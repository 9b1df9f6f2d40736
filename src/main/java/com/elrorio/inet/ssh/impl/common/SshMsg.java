/*
 * Base for session messages with a numeric id. send fires a SendMessageRequest and discards any
 * exception it throws.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;

public abstract class SshMsg extends Message
{
    protected static final int MAX_RAW_DATA_SIZE = 10;
    protected long id;

    protected SshMsg( Session session )
    {
        super( session );
    }

    public long getId()
    {
        return id;
    }

    public void setId( long msgId )
    {
        id = msgId;
    }

    public void send()
    {
        try {
            new SendMessageRequest( getSession(), this ).fire();
        } catch( Exception e ) {
            //nothing to do
        }
    }

    /**
     * Caps a size at MAX_RAW_DATA_SIZE: adjustSize(25) gives 10 and adjustSize(3) gives 3.
     */
    protected int adjustSize( int n )
    {
        return Math.min( n, MAX_RAW_DATA_SIZE );
    }
}
