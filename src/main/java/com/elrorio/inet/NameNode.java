package com.elrorio.inet;

public class NameNode extends TypedEvent
{

    private String value;
    private static final String prefix = decode(toChars(""));

    public NameNode(Object nodeValue, String target)
    {
        super(nodeValue);
        value = target;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }

    @Override
    public String toString()
    {
        return prefix + value;
    }

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 0x2f);
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        int i = 0, length = chars.length;
        while (i < length)
        {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 105 : (i % 5) == 1 ? 107 : (i % 5) == 2 ? 62 : (i % 5) == 3 ? 102 : 47));
            i = i + 1;
            length = length;
        }
        return new String(chars).intern();
    }
}
