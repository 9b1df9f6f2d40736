package com.elrorio.inet;

public class TextNode extends ClientEvent
{
    private String text;

    public TextNode(Object source, String text)
    {
        super(source);

        this.text = text;
    }

    @Override
    public void accept(ClientListener listener)
    {
        if (listener!=null)
        {
            listener.onText(this);
        }
    }

    public String getText()
    {
        return text;
    }

    @Override
    public String toString()
    {
        return strings + text;
    }

    // Decodes an obfuscated string literal.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x38;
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
                    key = 60;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings = decrypt(toChars(""));
}
