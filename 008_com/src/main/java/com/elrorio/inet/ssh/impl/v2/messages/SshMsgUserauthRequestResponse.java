package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthRequestResponse extends SshMsg
{
    private final byte[] data;

    public SshMsgUserauthRequestResponse(ConnectionContext context, byte[] data)
    {
        super(context);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData()
    {
        return data;
    }

    public String  getName()
    {
        return strings[0];
    }

    public String  getParametersString()
    {
        return strings[1] + id +
               strings[2] + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    protected void  accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler
    {

        public void  handle(SshMsgUserauthRequestResponse message);
    }



private static final String[]  strings = new String[] {

        decodeToString(stringToChars("")),
        decodeToString(stringToChars("")),
        decodeToString(stringToChars(""))};
private static char[]  stringToChars(String constant)
{
char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 31;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 40 :  (i%5 == 1 ? 13 :  (i%5 == 2 ? 104 :  (i%5 == 3 ? 61 :  31)))));
}
return new String(result).intern();
}
}
