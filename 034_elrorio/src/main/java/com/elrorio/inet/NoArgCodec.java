package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command3;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class NoArgCodec implements Codec2
{
    public String getFormatName()
    {
        return literals[2];
    }

    public Class getType()
    {
        return ControlEvent.class;
    }

    public String getKeyword()
    {
        return literals[3];
    }

    public boolean isLineBased()
    {
        return false;
    }

    public void write(Command3 command, OutputStream out) throws IOException
    {
        Assert.areEqual(command.getClass(), getClass(), literals[1]);

        String commandName = getFormatName();

        Lexeme.writeValue(commandName, literals[0], false, false, out);
    }

    public Command3 read(Session session, InputStream in) throws IOException
    {
        String commandName = Lexeme.readValue(in, false, literals[0]);

        if (!commandName.equalsIgnoreCase(getFormatName()))
        {
            return null;
        }

        return new ControlEvent(session);
    }

    private static final String[] literals;

    static
    {
        String[] strings = new String[4];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        literals = strings;
    }

    private static char[] toXorChars(String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) arr[0] ^= (char) 127;
        return arr;
    }

    private static String xorDecode(char[] arr)
    {
        for (int i = 0, n = arr.length; i < n; i++)
        {
            arr[i] ^= (char) ((i % 5 == 0) ? 95 : (i % 5 == 1) ? 73 : (i % 5 == 2) ? 127 : (i % 5 == 3) ? 72 : 127);
        }
        return new String(arr).intern();
    }
}
