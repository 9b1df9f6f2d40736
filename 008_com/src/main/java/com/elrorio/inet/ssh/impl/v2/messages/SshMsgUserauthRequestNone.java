package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestNone extends SshMsgUserauthRequest
{
    public final static String METHOD_STRING = decodeToString(stringToChars(""));

    private static final String  strings = decodeToString(stringToChars(""));

    public final static byte[] METHOD = StringTools.encode(METHOD_STRING, strings);

    public SshMsgUserauthRequestNone(ConnectionContext context, byte[] username, byte[] service)
    {
        super(context, username, service, METHOD);
    }

    public SshMsgUserauthRequestNone(ConnectionContext context, String username, String service)
    {
        this(context, StringTools.encode(username, strings), StringTools.encode(service, strings));
    }



private static char[]  stringToChars(String constant)
{
char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 118;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 73 :  (i%5 == 1 ? 88 :  (i%5 == 2 ? 120 :  (i%5 == 3 ? 102 :  118)))));
}
return new String(result).intern();
}
}
