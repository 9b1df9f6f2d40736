package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestNoneAssembler implements SshMsgUserauthRequestSubAssembler
{
    private static final String[] strings = {unscramble(
    toMaskedChars("")), unscramble(
    toMaskedChars(""))};

    
    /**
     * {@inheritDoc}
     */
    public String getMethod()
    {
        return strings[0];
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Class[] getMessageClasses()
    {
        return (new Class[] {SshMsgUserauthRequestNone.class});
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void storeMessage
            (
                    SshMsg message,
                    OutputStream destination
            )
            throws IOException
    {
        Assert.areEqual(
        message.getClass(),
        SshMsgUserauthRequestNone.class,
        strings[1]
        );
    }

    
    /**
     * {@inheritDoc}
     */
    public SshMsg restoreMessage
            (
                    FtpSession session, 
                    byte [] userName,
                    byte [] service,
                    InputStream source
            )
            throws IOException
    {
        return new SshMsgUserauthRequestNone(
        session,
        userName,
        service
        );
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 'N';
        }
        return c;
    }

    private static String unscramble(char[] s)
    {
        for (int i = 0, n = s.length;
             i < n;
             i++
        )
        {
            s[i] ^= switch (i % 5)
            {
                case 0 -> ',';
                case 1 -> '(';
                case 2 -> '(';
                case 3 -> '\u0002';
                default -> 'N';
            };
        }
        return new String(s).intern();
    }
}
