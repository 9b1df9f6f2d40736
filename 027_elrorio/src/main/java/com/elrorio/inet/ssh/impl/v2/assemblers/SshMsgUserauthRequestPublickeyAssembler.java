package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestPublickeyAssembler implements SshMsgUserauthRequestSubAssembler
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
        return (new Class[] {SshMsgUserauthRequestPublickey.class});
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
        SshMsgUserauthRequestPublickey request =
                (SshMsgUserauthRequestPublickey)message;

        if (request.getSignature() == null)
        {
            SshBoolean.writeValue(false, destination);
            SshString.writeValue (request.getKeyAlgorithm(), destination);
            SshString.writeValue (request.getPublicKey   (), destination);
        }
        else
        {
            SshBoolean.writeValue(true, destination);
            SshString.writeValue (request.getKeyAlgorithm(), destination);
            SshString.writeValue (request.getPublicKey   (), destination);
            SshString.writeValue (request.getSignature   (), destination);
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
        boolean isFullRequest     = SshBoolean.readValue(source);
        
        byte [] keyAlgorithm      = SshString .readValue(source);
        byte [] publicKey         = SshString .readValue(source);

        byte [] signature         = (isFullRequest
            ? SshString.readValue(source)
            : null);

        return new SshMsgUserauthRequestPublickey
        (
                session,
                userName,
                service,
                keyAlgorithm,
                publicKey,
                signature
        );
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= '2';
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
                case 0 -> '\u000e';
                case 1 -> '\"';
                case 2 -> '[';
                case 3 -> '\f';
                default -> '2';
            };
        }
        return new String(s).intern();
    }
}
