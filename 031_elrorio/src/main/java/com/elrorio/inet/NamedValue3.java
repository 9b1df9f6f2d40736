package com.elrorio.inet;

public class NamedValue3 extends BaseEvent
{

    public NamedValue3(Object source, String key, String value, String message)
    {
        super(source);
        this.key = key;
        this.value = value;
        this.label = message;
    }

    @Override
    public void dispatch(MessageListener2 listener)
    {
        if(listener != null)
            listener.handleTimeoutEvent(this);
    }

    public String getLabel()
    {
        return label;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return strings[2] + key + strings[1] + value + strings[0] + label;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0]^=83;
        return chars;
    }

    private static String decode(char ac[])
    {
        int i = 0;
        for(int l = ac.length; l > i; i++)
            ac[i] ^= switch (i % 5) {
            case 0 -> '\032';
            case 1 -> 'o';
            case 2 -> 'g';
            case 3 -> '\020';
            default -> 'S';
        };

        return (new String(ac)).intern();
    }

    private String key;
    private String value;
    private String label;
    private static final String strings[];
    static 
    {
        String as[] = {
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
        };
        strings = as;
    }
}
