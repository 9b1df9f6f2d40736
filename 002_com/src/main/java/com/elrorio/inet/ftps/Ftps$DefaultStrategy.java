/*
 * Builds an unprotected client and logs in with the user name, sending the password only when the
 * server's reply calls for it; both TLS strategies extend this class.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.ClientListener;

import javax.net.ssl.SSLContext;

class Ftps$DefaultStrategy
    implements Ftps$ConnectionStrategy
{
    private Ftps$DefaultStrategy()
    {
    }

    public FtpsClient createClient(Ftps ftps, ConnectionParameters hostDetails, SSLContext sslContext,
                                   ClientListener clientListener)
        throws FtpException
    {
        return FtpsClient.createUnprotected(ftps, hostDetails, sslContext, clientListener);
    }

    public void authenticate(FtpsClient client, String user, String password)
        throws FtpException
    {
        // A reply code above 300 means the server still expects a password.
        if (client.userName(user).getCode() > 300)
        {
            // For example, a 331 reply sends the password, while 230 or exactly 300 skips it.
            client.password(password);
        }
    }

    /**
     * The argument is ignored; this constructor only makes the private one reachable from
     * subclasses in the package.
     */
    Ftps$DefaultStrategy(Ftps$1 access)
    {
        this();
    }
}
