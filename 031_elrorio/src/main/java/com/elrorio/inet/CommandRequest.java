package com.elrorio.inet;

import com.elrorio.MessageWriter;

public class CommandRequest extends DispatchableMessage<MessageVisitor>
{
     private static final String lookups = decodeString(decodeChars(""));

    @Override
    public String toString() {
        return lookups;
    }

    @Override
    public void handle(MessageVisitor visitor, MessageWriter<Message2> writer)
    {
        visitor.visit(this, writer);
    }
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(48 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] ccs) {
        for (int i = 0, l = ccs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 48;
                    break;
            }
            ccs[i] = (char) (ccs[i] ^ key);
        }
        return new String(ccs).intern();
    }
}
