/*
 * Logs in by calling authorize before the inherited user and password exchange, then bufferSize,
 * then asks for protection level 'P', falling back to 'C' if the server refuses.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;

class Ftps$AuthTlsStrategy extends Ftps$DefaultStrategy
{
    private Ftps$AuthTlsStrategy()
    {
        super(null);
    }


    public void authenticate(FtpsClient client, String user, String password)
        throws FtpException
    {
        client.authorize();
        super.authenticate(client, user, password);
        client.bufferSize();
        try
        {
            client.protectionLevel('P');
        } catch (FtpException e)
        {
            client.protectionLevel('C');
        }
    }

    Ftps$AuthTlsStrategy(Ftps$1 access)
    {
        this();
    }
}
