package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgNewkeysAssembler implements SshMsgAssembler
{
    private static final String assertMessage = unscramble(
    toMaskedChars(""));


    /**
     * {@inheritDoc}
     */
    public int getMessageType()
    {
        return 21;
    }


    /**
     * {@inheritDoc}
     */
    public Class[] getMessageClasses()
    {
        return (new Class[] {SshMsgNewkeys.class});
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
        SshMsgNewkeys.class,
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
        return new SshMsgNewkeys(session);
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= ']';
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
                case 0 -> 'l';
                case 1 -> 'W';
                case 2 -> 'N';
                case 3 -> '\"';
                default -> ']';
            };
        }
        return new String(s).intern();
    }
}
