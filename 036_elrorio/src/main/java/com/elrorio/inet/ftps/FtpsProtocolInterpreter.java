/*
 * Adapts an FtpsClient to ClientProtocolInterpreter by forwarding commands to it unchanged and
 * returning each reply it reads as a string.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.ClientProtocolInterpreter;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;

final class FtpsProtocolInterpreter implements ClientProtocolInterpreter
{
    private FtpsClient client;


    public FtpsProtocolInterpreter(FtpsClient client)
    {
        // A client is required; a null fails at construction.
        Assert.notNull(client);
        this.client = client;
    }

    public void sendCommand(String command)
        throws FtpException
    {
        client.sendCommand(command);
    }

    public String receiveReply()
        throws FtpException
    {
        return client.readResponse().toString();
    }
}
