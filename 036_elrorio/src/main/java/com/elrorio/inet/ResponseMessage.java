package com.elrorio.inet;

public class ResponseMessage
    extends IntMessage<MessageVisitor>
{
    
    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        int position = 0;
        do
        {
            int key;
            switch (position % 5)
            {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[position] = (char)(chars[position] ^ key);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }
    
    public ResponseMessage(int id)
    {
        super(id);
    }
    
    @Override
    public void accept(MessageVisitor messageVisitor)
    {
        messageVisitor.visit(this);
    }
    
    @Override
    public String toString()
    {
        return strings[1] + id + strings[0] + status + strings[2] + details + '}';
    }
    
}
