package com.elrorio.inet.ftp2;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.ValueRequest;
import com.elrorio.inet.util.connection.SSLSocketConnection;

public class UserCommandHandler extends AuthTlsHandler
{

    private static final String userNameKey = decode(
        xorEncode(""));

    public UserCommandHandler(SslHandlerConfig config)
    {

        super(config);
    }

    @Override
    public void handleRenameFrom(ValueRequest request)
    {

        Connection2 context = request.getSession();

        logout(context);

        com.elrorio.inet.util.connection.Connection connection = context.getConnection();

        if (connection instanceof SSLSocketConnection)
        {

            context.setAttribute(userNameKey, request.getValue());

            replyDefault(context, 331);
        }
        else
        {

            replyDefault(context, 530);
        }

        request.setHandled();
    }

    // Applies the single-character mask used by the string obfuscation
    private static char[] xorEncode(String value)
    {

        char[] chars = value.toCharArray();

        if (chars.length < 2)
        {

            chars[0] ^= 1;
        }

        return chars;
    }

    // Reverses the cyclic XOR mask applied to the obfuscated string literals
    private static String decode(char[] chars)
    {

        for (int i = 0; i < chars.length; i++)
        {

            int key;

            switch (i % 5)
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 1;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
