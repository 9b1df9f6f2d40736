package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ftp.a.Command;
import com.elrorio.inet.ftp.a.CommandCodec;
import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link NamedValueCommand}; a missing value is read as an empty string.
 */
public final class OptionalStringCodec2 implements CommandCodec {

    private static final String[] encodedStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public String getMarker() {
        return encodedStrings[2];
    }

    public Class getCommandClass() {
        return NamedValueCommand.class;
    }

    public String getCommandName() {
        return encodedStrings[1];
    }

    public boolean isNoParam() {
        return false;
    }

    public void write(Command command, OutputStream output) throws IOException {

        NamedValueCommand event = (NamedValueCommand) command;

        Lexeme.writeValue(getMarker(), encodedStrings[0], false, false, output);
        Lexeme.writeValue(event.getValue(), encodedStrings[0], false, true, output);
    }

    public Command read(ConnectionContext context, InputStream input) throws IOException {
        if (!Lexeme.readValue(input, false, encodedStrings[0]).equalsIgnoreCase(getMarker())) {
            return null;
        }

        String value = Lexeme.readValue(input, true, encodedStrings[0]);

        return new NamedValueCommand(context, value != null ? value : "");
    }

    private static char[] toXorChars(String encodedString) {

        char[] chars = encodedString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {

        final int[] keys = {0x1a, 0x65, 0x7f, 0x11, 0x2c};
        final int length = chars.length;

        for (int i = 0; i < length; i++) {

            int key = keys[i % keys.length];
            char xorChar = chars[i];

            xorChar = (char) (xorChar ^ key);

            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
