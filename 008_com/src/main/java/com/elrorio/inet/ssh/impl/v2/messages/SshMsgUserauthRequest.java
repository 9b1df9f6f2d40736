package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public abstract class SshMsgUserauthRequest extends SshMsg
{
    private final byte[] username;
    private final byte[] service;
    private final byte[] method;

    protected SshMsgUserauthRequest(ConnectionContext context, byte[] username, byte[] service, byte[] method)
    {
        super(context);
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(service);
        this.service = service;
        Assert.notNull(method);
        this.method = method;
    }

    public byte[] getUsername()
    {
        return username;
    }

    public String getUsernameString()
    {
        return StringTools.decode(username, strings[0]);
    }

    public byte[] getService()
    {
        return service;
    }

    public String getServiceString()
    {
        return StringTools.decode(service, strings[0]);
    }

    public byte[] getMethod()
    {
        return method;
    }

    public String getMethodString()
    {
        return StringTools.decode(method, strings[0]);
    }

    public String  getName()
    {
        return strings[1];
    }

    public String  getParametersString()
    {
        return strings[3] + id +
               strings[5] + getUsernameString() +
               strings[2] + getServiceString() +
               strings[4] + getMethodString();
    }

    protected void  accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler
    {
        public void  handle(SshMsgUserauthRequest message);
    }



private static final String[]  strings = new String[] {

        decodeToString(stringToChars("")),
        decodeToString(stringToChars(""))
        ,        decodeToString(stringToChars(""))

,        decodeToString(stringToChars(""))

,        decodeToString(stringToChars(""))

,        decodeToString(stringToChars(""))
};
private static char[]  stringToChars(String constant)
{

char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 30;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 123 :  (i%5 == 1 ? 57 :  (i%5 == 2 ? 55 :  (i%5 == 3 ? 116 :  30)))));
}
return new String(result).intern();
}
}
