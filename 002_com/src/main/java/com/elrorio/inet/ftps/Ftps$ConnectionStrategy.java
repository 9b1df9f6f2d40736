/*
 * Defines a two-step connection contract: createClient builds an FtpsClient for the host from the
 * given SSL context and listener, and authenticate then logs that client in.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.ClientListener;

import javax.net.ssl.SSLContext;

public interface Ftps$ConnectionStrategy
{

    public abstract FtpsClient createClient(Ftps ftps, ConnectionParameters hostDetails, SSLContext sslContext,
                                            ClientListener clientListener)
        throws FtpException;


    public abstract void authenticate(FtpsClient client, String user, String password)
        throws FtpException;
}
