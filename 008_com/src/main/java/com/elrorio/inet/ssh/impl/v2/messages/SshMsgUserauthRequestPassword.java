package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPassword extends SshMsgUserauthRequest
{
    public final static String METHOD_STRING = decodeToString(stringToChars("")); 

private static final String[]  strings = new String[] {

        decodeToString(stringToChars(""))
,

        decodeToString(stringToChars(""))
,

        decodeToString(stringToChars(""))
};

    public final static byte[] METHOD = StringTools.encode(METHOD_STRING, strings[0]);

    private final byte[] password;
    private final byte[] newPassword;

    public SshMsgUserauthRequestPassword(ConnectionContext context, byte[] username, byte[] service, byte[] password, byte[] newPassword)
    {
        super(context, username, service, METHOD);
        Assert.notNull(password);
        this.password = password;
        this.newPassword = newPassword;
    }

    public SshMsgUserauthRequestPassword(ConnectionContext context, String username, String service, String password, String newPassword)
        {
            this(context,
                 StringTools.encode(username, strings[0]),
                 StringTools.encode(service, strings[0]),
                 StringTools.encode(password, strings[0]),
                 newPassword != null ? StringTools.encode(newPassword, strings[0]) : null);
        }

    public byte[] getPassword()
    {
        return password;
    }

    public String getPasswordString()
    {
        return StringTools.decode(password, strings[0]);
    }

    public byte[] getNewPassword()
    {
        return newPassword;
    }

    public String getNewPasswordString()
    {
        return newPassword != null ? StringTools.decode(newPassword, strings[0]) : null;
    }

    public String  getParametersString()
    {
        return super.getParametersString() + strings[2] + (newPassword != null ? strings[1] : "");
    }



private static char[]  stringToChars(String constant)
{
char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 120;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 118 :  (i%5 == 1 ? 13 :  (i%5 == 2 ? 59 :  (i%5 == 3 ? 33 :  120)))));
}
return new String(result).intern();
}
}
