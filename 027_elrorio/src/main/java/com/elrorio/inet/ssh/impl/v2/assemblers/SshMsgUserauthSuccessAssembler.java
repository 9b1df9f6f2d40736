package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthSuccessAssembler implements SshMsgAssembler
{
    private static final String assertMessage = unscramble(
    toMaskedChars(""));
    
    
    /**
     * {@inheritDoc}
     */
    public int getMessageType()
    {
        return 52;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Class[] getMessageClasses()
    {
        return (new Class[]{SshMsgUserauthSuccess.class});
    }

    public void storeMessage
            (
                    SshMsg message,
                    OutputStream destination
            )
            throws IOException
    {
        Assert.areEqual(
        message.getClass(),
        SshMsgUserauthSuccess.class,
        assertMessage
        );
    }

    
    /**
     * {@inheritDoc}
     */
    public SshMsg restoreMessage
            (
                    FtpSession session, 
                    InputStream source
            )
            throws IOException
    {
        return new SshMsgUserauthSuccess(session);
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= '^';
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
                case 1 -> 'I';
                case 2 -> '\'';
                case 3 -> 'D';
                default -> '^';
            };
        }
        return new String(s).intern();
    }
}
