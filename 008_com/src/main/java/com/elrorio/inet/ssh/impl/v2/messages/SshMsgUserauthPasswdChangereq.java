package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.ByteArrayOutputStream;

public final class SshMsgUserauthPasswdChangereq
{
    private final ConnectionContext session;
    private long id;
    private final byte[] prompt;
    private final byte[] tag;

    public SshMsgUserauthPasswdChangereq(ConnectionContext session, byte[] prompt, byte[] tag)
    {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(prompt);
        this.prompt = prompt;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthPasswdChangereq(ConnectionContext session, String prompt, String tag)
    {
        this(session, StringTools.encode(prompt, strings[0]), StringTools.encode(tag, strings[0]));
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

    public byte[]      getPrompt()
    {
        return prompt;
    }

    public String      getPromptString()
    {
        return StringTools.decode(prompt, strings[0]);
    }

    public byte[]      getTag()
    {
        return tag;
    }

    public String      getTagString()
    {
        return StringTools.decode(tag, strings[0]);
    }

    public SshMsgUserauthRequestResponse asResponse()
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        try
        {
            SshString.writeValue(prompt, data);
            SshString.writeValue(tag, data);
            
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
        return strings[1] + getPromptString() +
               strings[2] + getTagString();
    }



private static final String[]  strings = new String[] {

        decodeToString(stringToChars("")),
        decodeToString(stringToChars("")) ,        decodeToString(stringToChars(""))
};
private static char[]  stringToChars(String constant)
{
char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 47;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 109 :  (i%5 == 1 ? 59 :  (i%5 == 2 ? 112 :  (i%5 == 3 ? 113 :  47)))));
}
return new String(result).intern();
}
}
