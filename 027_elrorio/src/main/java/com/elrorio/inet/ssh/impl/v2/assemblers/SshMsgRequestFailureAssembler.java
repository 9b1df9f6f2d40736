package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestFailure;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgRequestFailureAssembler implements SshMsgAssembler
{
    private static final String assertMessage = unscramble(
    toMaskedChars(""));

    
    /**
     * {@inheritDoc}
     */
    public int getMessageType()
    {
        return 82;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Class[] getMessageClasses()
    {
        return (new Class[] {SshMsgRequestFailure.class});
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
        SshMsgRequestFailure.class,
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
        return new SshMsgRequestFailure(session);
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 'r';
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
                case 0 -> '3';
                case 1 -> '+';
                case 2 -> '\u000b';
                case 3 -> '_';
                default -> 'r';
            };
        }
        return new String(s).intern();
    }
}
