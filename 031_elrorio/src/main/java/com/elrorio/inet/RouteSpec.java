package com.elrorio.inet;

import com.elrorio.DataRate;
import com.elrorio.MessageWriter;
import com.elrorio.Preconditions;

public class RouteSpec extends DispatchableMessage<ResultHandler> {

    public RouteSpec(String name, long timeout, DataRate policy, boolean active, boolean persistent) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        this.timeout = timeout;
        Preconditions.checkNotNull(policy);
        this.policy = policy;
        this.active = active;
        this.persistent = persistent;
    }

    @Override
    public void handle(ResultHandler handler, MessageWriter<Message2> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings[3] +
                name +
                '\'' +
                strings[0] +
                timeout +
                strings[4] +
                policy +
                strings[1] +
                active +
                strings[2] +
                persistent +
                '}';
    }

    public final String name;

    public final long timeout;

    public final DataRate policy;

    public final boolean active;

    public final boolean persistent;
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 51;
                break;

            case 1:
                key = 88;
                break;

            case 2:
                key = 84;
                break;

            case 3:
                key = 16;
                break;

            default:
                key = 72;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
