package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringCommandCodec implements Codec2
{
    public String getFormatName()
    {
        return literals[0];
    }

    public Class getType()
    {
        return NamedValueEvent.class;
    }

    public String getKeyword()
    {
        return literals[1];
    }

    public boolean isLineBased()
    {
        return false;
    }

    public void write(Command3 command, OutputStream out) throws IOException
    {
        NamedValueEvent namedValueEvent = (NamedValueEvent) command;

        String commandName = getFormatName();
        Lexeme.writeValue(commandName, literals[2], false, false, out);

        String pathName = namedValueEvent.getValue();
        Lexeme.writeValue(pathName, literals[2], false, true, out);
    }

    public Command3 read(Session session, InputStream in) throws IOException
    {
        String commandName = Lexeme.readValue(in, false, literals[2]);

        if (!commandName.equalsIgnoreCase(getFormatName()))
        {
            return null;
        }

        String pathName = Lexeme.readValue(in, true, literals[2]);
        return new NamedValueEvent(session, pathName);
    }

    private static final String[] literals;

    static
    {
        String[] strings = new String[3];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        literals = strings;
    }

    private static char[] toXorChars(String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) arr[0] ^= (char) 4;
        return arr;
    }

    private static String xorDecode(char[] arr)
    {
        for (int i = 0, n = arr.length; i < n; i++)
        {
            arr[i] ^= (char) ((i % 5 == 0) ? 6 : (i % 5 == 1) ? 120 : (i % 5 == 2) ? 61 : (i % 5 == 3) ? 19 : 4);
        }
        return new String(arr).intern();
    }
}
