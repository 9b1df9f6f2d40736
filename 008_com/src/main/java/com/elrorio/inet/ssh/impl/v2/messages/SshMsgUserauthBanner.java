package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthBanner extends SshMsg
{
    private final byte[] message;
    private final byte[] tag;

    public SshMsgUserauthBanner(ConnectionContext context, byte[] message, byte[] tag)
    {
        super(context);
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthBanner(ConnectionContext context, String message, String tag)
    {
        this(context, StringTools.encode(message, strings[1]), StringTools.encode(tag, strings[1]));
    }

    public byte[]  getMessage()
    {
        return message;
    }

    public String  getMessageString()
    {
        return StringTools.decode(message, strings[1]);
    }

    public byte[]  getTag()
    {
        return tag;
    }

    public String  getTagString()
    {
        return StringTools.decode(tag, strings[1]);
    }

    public String  getName()
    {
        return strings[0];
    }

    public String  getParametersString()
    {
        return strings[4] + id +
               strings[2] + getMessageString() +
               strings[3] + getTagString();
    }

    protected void  accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler
    {

        public void  handle(SshMsgUserauthBanner message);
    }



private static final String[]  strings = new String[] {

        decodeToString(stringToChars("")),
        decodeToString(stringToChars("")),
        decodeToString(stringToChars(""))
,
        decodeToString(stringToChars(""))
,        decodeToString(stringToChars(""))
};
private static char[]  stringToChars(String constant)
{
char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 75;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 96 :  (i%5 == 1 ? 46 :  (i%5 == 2 ? 102 :  (i%5 == 3 ? 99 :  75)))));
}
return new String(result).intern();
}
}
