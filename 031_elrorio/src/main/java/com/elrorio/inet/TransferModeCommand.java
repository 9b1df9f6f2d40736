/*
 * An authenticator that secures an FTP session around login. It asks the session to upgrade to
 * TLS, runs the inherited authentication, clears the command channel and then sets the data
 * protection level. Instances come from the package constructor, which ignores its factory
 * argument and passes null to BaseAuthenticator.
 */
package com.elrorio.inet;

class TransferModeCommand
    extends BaseAuthenticator
{

    private TransferModeCommand()
    {
        super(null);
    }

    @Override
    public void authenticate(FtpClientSession session, String user, String password, String account)
        throws ProtocolException
    {
        session.upgradeToTls(strings[0]);
        boolean proceed = true;
         
        // A session handler that is present but disabled skips login and ends in
        // ProtocolException; with no handler, login goes ahead.
        if(session.getSessionHandler() != null && !session.getSessionHandler().isEnabled())
        	proceed = false;

        if(proceed)
        {
            super.authenticate(session, user, password, account);
            session.clearCommandChannel();
            // Only mode 0 returns normally; any other mode throws even after a successful login.
            // The FTP protection level P (private) is tried first, and C (clear) is used if
            // setting P fails.
            if(FtpClientHandler.mode == 0)
            {
                try
                {
                    session.setProtectionLevel('P');
                }
                catch(ProtocolException e)
                {
                    session.setProtectionLevel('C');
                }
                return;
            }
        }
        throw new ProtocolException(strings[1]);
    }

    private static char[] xorChars(String in)
    {
        char[] data = in.toCharArray();

        if (data.length < 2) data[0] ^= 41;
        return data;
    }

    private static String decryptString(char[] xored)
    {
        for (int i = 0; i < xored.length; i++)
        {
            switch (i % 5)
            {
            case 0:
                xored[i] ^= 117;
                break;
            case 1:
                xored[i] ^= 89;
                break;
            case 2:
                xored[i] ^= 12;
                break;
            case 3:
                xored[i] ^= 18;
                break;
            default:
                xored[i] ^= 41;
                break;
            }
        }
        return new String(xored).intern();
    }

    private static final String[] strings = new String[] {decryptString(xorChars("")), decryptString(xorChars("")) };

    TransferModeCommand(ConnectionFactory2 factory)
    {
        this();
    }
}
