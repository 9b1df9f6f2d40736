package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPublickey extends SshMsgUserauthRequest
{
    public final static String METHOD_STRING = decodeToString(stringToChars(""));

private static final String[]  strings = new String[] {

        decodeToString(stringToChars("")),
        decodeToString(stringToChars(""))
,        decodeToString(stringToChars(""))
,        decodeToString(stringToChars(""))
};

    public final static byte[] METHOD        = StringTools.encode(METHOD_STRING, strings[0]);

    private final byte[] keyAlgorithm;
    private final byte[] publicKey;
    private final byte[] signature;

    public SshMsgUserauthRequestPublickey(ConnectionContext context, byte[] username, byte[] service, byte[] keyAlgorithm, byte[] publicKey, byte[] signature)
    {
        super(context, username, service, METHOD);
        Assert.notNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        this.signature = signature;
    }

    public SshMsgUserauthRequestPublickey(ConnectionContext context, String username, String service, String keyType, byte[] publicKey, byte[] signature)
    {
        this(context, StringTools.encode(username, strings[0]), StringTools.encode(service, strings[0]), StringTools.encode(keyType, strings[0]), publicKey, signature);
    }

    public byte[]  getKeyAlgorithm()
    {
        return keyAlgorithm;
    }

    public String  getKeyAlgorithmString()
    {
        return StringTools.decode(keyAlgorithm, strings[0]);
    }

    public byte[]  getPublicKey()
    {
        return publicKey;
    }

    public byte[]  getSignature()
    {
        return signature;
    }

    public String  getParametersString()
    {
        return super.getParametersString() +
               strings[1] + getKeyAlgorithmString() +
               strings[2] + HexFormat.formatData(publicKey) +
               (signature != null ? strings[3] + HexFormat.formatData(signature) : "");
    }



private static char[]  stringToChars(String constant)
{
char[]  chars = constant.toCharArray();
if (chars.length < 2)
{
chars[0] ^= 69;
}
return chars;
}
private static String  decodeToString(char[]  chars)
{
char[]  result = chars;
for (int i = 0, length = result.length; i < length; i++)
{
    result[i] = (char)(result[i] ^ (i%5 == 0 ? 64 :  (i%5 == 1 ? 55 :  (i%5 == 2 ? 111 :  (i%5 == 3 ? 19 :  69)))));
}
return new String(result).intern();
}
}
