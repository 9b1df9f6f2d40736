package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPkOk
{
    private final ConnectionContext    session;
    private long                 id;
    private final byte[]               keyAlgorithm;
    private final byte[]               key;

    public SshMsgUserauthPkOk(ConnectionContext session, byte[] keyAlgorithm, byte[] key)
    {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Assert.notNull(key);
        this.key = key;
    }

    public SshMsgUserauthPkOk(ConnectionContext session, String keyAlgorithm, byte[] key)
    {
        this(session, StringTools.encode(keyAlgorithm, strings[0]), key);
    }

    public ConnectionContext  getSession()
    {
        return session;
    }

    public long        getId()
    {
        return id;
    }

    public void        setId(long id)
    {
        this.id = id;
    }

    public byte[]      getKeyAlgorithm()
    {
        return keyAlgorithm;
    }

    public String      getKeyAlgorithmString()
    {
        return StringTools.decode(keyAlgorithm, strings[0]);
    }

    public byte[]      getKey()
    {
        return key;
    }

    public SshMsgUserauthRequestResponse asResponse()
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        try
        {
            SshString.writeValue(keyAlgorithm, data);
            SshString.writeValue(key, data);
            
            SshMsgUserauthRequestResponse message = new SshMsgUserauthRequestResponse(session, data.toByteArray());
            message.setId(id);
            return message;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public String  toString()
    {
        return strings[1] + id +
               strings[3] + getKeyAlgorithmString() +
               strings[2] + HexFormat.formatData(key);
    }



private static final String[]  strings = new String[] {

        decodeToString(stringToChars("")),
        decodeToString(stringToChars("")),
        decodeToString(stringToChars(""))

,        decodeToString(stringToChars(""))
};
private static char[]  stringToChars(String constant)
{

char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 21;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 93 :  (i%5 == 1 ? 114 :  (i%5 == 2 ? 68 :  (i%5 == 3 ? 31 :  21)))));
}
return new String(result).intern();
}
}
