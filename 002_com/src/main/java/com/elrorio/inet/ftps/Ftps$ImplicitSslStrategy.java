/*
 * Builds a client that is protected from the start, then logs in with the inherited user and
 * password exchange. It then calls bufferSize and asks for protection level 'P', using 'C' if that
 * request fails.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.ClientListener;

import javax.net.ssl.SSLContext;

class Ftps$ImplicitSslStrategy extends Ftps$DefaultStrategy
{
    private Ftps$ImplicitSslStrategy()
    {
        super(null);
    }

    public FtpsClient createClient(Ftps ftps, ConnectionParameters hostDetails, SSLContext sslContext,
                                   ClientListener listener)
        throws FtpException
    {
        return FtpsClient.createProtected(ftps, hostDetails, sslContext, listener);
    }

    public void authenticate(FtpsClient client, String user, String password)
        throws FtpException
    {
        super.authenticate(client, user, password);
        client.bufferSize();
        try
        {
            client.protectionLevel('P');
        } catch (FtpException e)
        {
            // Only an FtpException from the 'P' request is caught; a failure of the 'C' request
            // propagates to the caller.
            client.protectionLevel('C');
        }
    }

    Ftps$ImplicitSslStrategy(Ftps$1 access)
    {
        this();
    }
}
