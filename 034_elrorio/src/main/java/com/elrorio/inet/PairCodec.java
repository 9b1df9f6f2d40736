package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.stream.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PairCodec implements Codec2
{

    private static final String[] strings = {
            PairCodec.xorToString(PairCodec.toXorChars("")),
            PairCodec.xorToString(PairCodec.toXorChars("")),
            PairCodec.xorToString(PairCodec.toXorChars("")),
    };

    public String getFormatName()
    {
        return strings[1];
    }

    public Class getType()
    {
        return com.elrorio.inet.PairCommand.class;
    }

    public String getKeyword()
    {
        return strings[2];
    }

    public boolean isLineBased()
    {
        return false;
    }

    public void write(Command message, OutputStream outputstream)
            throws IOException
    {
        PairCommand paircommand = (PairCommand)message;
        Lexeme.writeValue(getFormatName(), strings[0], false, true, outputstream);
        Lexeme.writeValue(paircommand.getFirst(), strings[0], false, true, outputstream);
        Lexeme.writeValue(paircommand.getSecond(), strings[0], false, true, outputstream);
    }

    public Command read(Session session, InputStream inputstream)
            throws IOException
    {
        String s = Lexeme.readValue(inputstream, false, strings[0]);
        if(s.equalsIgnoreCase(getFormatName()))
        {
            String p0 = Lexeme.readValue(inputstream, strings[0]);
            String p1 = Lexeme.readValue(inputstream, strings[0]);
            return new PairCommand(session, p0 != null ? p0 : "", p1 != null ? p1 : "");
        } else
        {
            return null;
        }
    }

    private static char[] toXorChars(final String value) {
        final char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= '!';
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for(int len = chars.length, i = 0; i < len; i++)
            switch (i % 5) {
                case 0:
                    chars[i] ^= 127;
                    break;
                case 1:
                    chars[i] ^= 8;
                    break;
                case 2:
                    chars[i] ^= 'j';
                    break;
                case 3:
                    chars[i] ^= 'g';
                    break;
                default:
                    chars[i] ^= '!';
                    break;
            }
        return new String(chars).intern();
    }
}
