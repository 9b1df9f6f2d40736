package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.inet.ftp.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * VerbArgumentCodecB is the codec for two-word FTP messages: a name followed by one value.
 */
public final class VerbArgumentCodecB implements MessageCodec {
    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    public String getName() {
        return strings[1];
    }

    public Class getCommandClass() {
        return ValueCommandEvent.class;
    }

    public String getPrefix() {
        return strings[2];
    }

    public boolean isMultiline() {
        return false;
    }

    public void write(Message2 message, OutputStream out) throws IOException {
        ValueCommandEvent command = (ValueCommandEvent) message;
        Lexeme.writeValue(getName(), strings[0], false, false, out);
        Lexeme.writeValue(command.getValue(), strings[0], false, true, out);
    }

    public Message2 read(SessionContext context, InputStream in) throws IOException {
        String name = Lexeme.readValue(in, false, strings[0]);
        if (!name.equalsIgnoreCase(getName())) return null;

        String argument = Lexeme.readValue(in, true, strings[0]);
        return new ValueCommandEvent(context, argument);
    }

    private static char[] prepareChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 0x7b);
        return chars;
    }


    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ((int) chars[i] ^ (i % 5 == 0 ? 59 : i % 5 == 1 ? 84 : i % 5 == 2 ? 40 : i % 5 == 3 ? 27 : 123));
        }
        return (new String(chars)).intern();
    }

}
