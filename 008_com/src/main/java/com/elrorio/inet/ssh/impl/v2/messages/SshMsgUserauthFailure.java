package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthFailure extends SshMsg
{
    private final byte[] authentications;
    private final boolean partialSuccess;

    public SshMsgUserauthFailure(ConnectionContext context, byte[] authentications, boolean partialSuccess)
    {
        super(context);
        Assert.notNull(authentications);
        this.authentications = authentications;
        this.partialSuccess = partialSuccess;
    }

    public SshMsgUserauthFailure(ConnectionContext context, String[] authentications, boolean partialSuccess)
    {
        this(context, SshNameList.toByteArray(authentications), partialSuccess);
    }

    public byte[]     getAuthentications()
    {
        return authentications;
    }

    public String[]   getAuthenticationsList()
    {
        return SshNameList.toStringArray(authentications);
    }

    public boolean isPartialSuccess()
    {
        return partialSuccess;
    }

    public String  getName()
    {
        return strings[3];
    }

    public String  getParametersString()
    {
        return strings[2] + id +
               strings[1] + SshNameList.toString(authentications) +
               strings[0] + partialSuccess;
    }

    protected void  accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler
    {

        public void  handle(SshMsgUserauthFailure message);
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
chars[0] ^= 63;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 124 :  (i%5 == 1 ? 99 :  (i%5 == 2 ? 108 :  (i%5 == 3 ? 118 :  63)))));
}
return new String(result).intern();
}
}
