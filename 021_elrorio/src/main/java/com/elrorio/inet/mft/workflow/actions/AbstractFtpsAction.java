package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftpclient.FtpSession;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractFtpsAction extends AbstractFtpAction
{
    // Five-value XOR key used to decode the obfuscated strings below
    private static final int[] ascii_pad = new int[] {27, 36, 2, 112, 101};

    protected static final String AUTH_TLS = decodeXorString(toXorChars(""));
    protected static final String AUTH_SSL = decodeXorString(toXorChars(""));
    protected static final String IMPLICIT_SSL = decodeXorString(toXorChars(""));

    protected String connectionType = AUTH_TLS;

    private static final String[] lookupStrings = { decodeXorString(toXorChars("")),
                                                    decodeXorString(toXorChars("")),
                                                    decodeXorString(toXorChars("")) };

    public String getConnectionType()
    {
        return connectionType;
    }

    public void setConnectionType(String connectionType)
    {
        Assert.isValidString(connectionType);
        this.connectionType = connectionType;
    }

    protected FtpSession createFtps() throws IOException
    {
        FtpSession ftps = new FtpSession(hostname, username, password, port);
        ftps.addListener(this);
        setConnectionStrategy(ftps);

        PrintStream debugStream = createDebugStream();
        if (debugStream != null)
        {
            ftps.setLoggingEnabled(true);
            ftps.setLogStream(debugStream);
        }

        return ftps;
    }

    protected void setTransferMode(FtpSession ftps) throws FtpException
    {
        int i = AbstractRemoteAction.flowControlFlag;
        if (lookupStrings[0].equals(transferMode))
        {
            ftps.useBinaryMode();
            if(i == 0)
            {
                return;
            }
        }

        if (lookupStrings[2].equals(transferMode))
        {
            ftps.useAsciiMode();
            if(i == 0)
            {
                return;
            }
        }

        if (lookupStrings[1].equals(transferMode))
        {
            ftps.setPassiveMode(true);

        }
    }

    protected void setConnectionStrategy(FtpSession ftps)
    {
        int i = AbstractRemoteAction.flowControlFlag;
        if (AUTH_SSL.equals(connectionType))
        {
            ftps.setSecurityStrategy(FtpSession.AUTH_SSL_STRATEGY);
            if(i == 0)
            {
                return;
            }
        }

        if (IMPLICIT_SSL.equals(connectionType))
        {
            ftps.setSecurityStrategy(FtpSession.IMPLICIT_SSL_STRATEGY);
            if(i == 0)
            {
                return;
            }
        }

        ftps.setSecurityStrategy(FtpSession.AUTH_TLS_STRATEGY);
    }

    // Single-character strings get an extra XOR on their only character
    private static char[] toXorChars(String str)
     {
        char[] chars = str.toCharArray();

        if(chars.length < 2)
        chars[0] ^= 'e';
        return chars;
    }

    private static String decodeXorString(char[] codes)
    {
        for (int i = 0, len = codes.length; i < len; i++)
            codes[i] ^= ascii_pad[i % 5];
      return new String(codes).intern();
    }
}
