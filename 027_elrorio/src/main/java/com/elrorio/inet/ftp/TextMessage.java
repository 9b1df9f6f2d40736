package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class TextMessage extends FtpCommand
{

    public TextMessage(FtpSession ftpsession, String s)
    {
        super(ftpsession);
        text = s;
    }

    public TextMessage(FtpSession ftpsession, TypeCode typecode)
    {
        this(ftpsession, typecode.toString());
    }

    public String getText()
    {
        return text;
    }

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        return strings[0] + text;
    }

    @Override
    protected void accept(EventHandler eventhandler)
    {
        ((TextMessageVisitor)eventhandler).handle(this);
    }

    private static char[] prepare(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 'w';
        return chars;
    }

    // Restores a masked string constant with a repeating five-character key.
    private static String decode(char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
            chars[index] ^= "\036ntBw".toCharArray()[index % 5];

        return (new String(chars)).intern();
    }

    private final String text;
    private static final String strings[];

    static 
    {
        String values[] = new String[2];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        strings = values;
    }
}
