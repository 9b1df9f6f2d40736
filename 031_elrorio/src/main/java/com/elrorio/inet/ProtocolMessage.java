package com.elrorio.inet;

import com.elrorio.Visitor;

import java.io.InputStream;
import java.util.Arrays;

public class ProtocolMessage extends AbstractMessage<MessageVisitor3>
{
    public ProtocolMessage(String name, String rawType, RadixValue[] values, InputStream stream)
    {
        super(rawType, name, values, stream);
    }

    @Override
    public void accept(MessageVisitor3 visitor, Visitor<MessageContext> visitor2)
    {
        visitor.visit(this, visitor2);
    }

    @Override
    public String toString()
    {
        return strings[0] + 
            name + '\'' +
            strings[3] + type + '\'' +
            strings[1] + Arrays.toString(values) + 
            strings[2] + stream + 
            '}';
    }

    // Decodes an obfuscated string literal.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 6;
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
                    key = 106;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };
}
