package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.InetAddress;

public class HostPort extends BaseAddress
{
    public final int port;
    public final InetAddress address;
    public final int timeout;

    public HostPort(int port, InetAddress address, int timeout)
    {
        this.port = port;

        ArgumentChecks.requireNonNull(address);

        this.address = address;
        this.timeout = timeout;
    }

    @Override
    public String toString()
    {
        int mode = BaseAddress.mode;
        String s = strings[0] + port + 
            strings[1] + address + 
            strings[2] + timeout + '}';
        if (mode != 0)
        {
            Message.flag = !Message.flag;
        }
        return s;
    }

    // Decodes an obfuscated string literal.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decrypt(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };
}
