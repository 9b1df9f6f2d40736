package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestPasswordAssembler implements SshMsgUserauthRequestSubAssembler
{
    private static final String method = unscramble(
    toMaskedChars(""));

    
    /**
     * {@inheritDoc}
     */
    public String getMethod()
    {
        return method;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Class[] getMessageClasses()
    {
        return (new Class[] {SshMsgUserauthRequestPassword.class});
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
        SshMsgUserauthRequestPassword request =
                (SshMsgUserauthRequestPassword)message;

        if (request.getNewPassword() == null)
        {
            SshBoolean.writeValue(false, destination);
            SshString.writeValue (request.getPassword   (), destination);
        }
        else
        {
            SshBoolean.writeValue(true, destination);
            SshString.writeValue (request.getPassword   (), destination);
            SshString.writeValue (request.getNewPassword(), destination);
        }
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
        boolean isChange =
        SshBoolean.readValue(source);

        byte [] password = SshString.readValue(source);

        byte [] newPassword = (isChange ? SshString.readValue(source) : null);

        return new SshMsgUserauthRequestPassword
        (
                session,
                userName,
                service,
                password,
                newPassword
        );
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= '\u0015';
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
                case 0 -> '\u0001';
                case 1 -> '8';
                case 2 -> '\u000e';
                case 3 -> ';';
                default -> '\u0015';
            };
        }
        return new String(s).intern();
    }
}
