/*
 * Converts between StringCommand objects and their wire text. The text is a marker keyword
 * followed by a value, both written and read through Lexeme with strings[0] as the delimiter.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.CommandCodec;
import com.elrorio.inet.ftp.a.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextReplyCodec implements CommandCodec {

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public String getMarker() {
        return strings[2];
    }

    public Class getCommandClass() {
        return StringCommand.class;
    }

    public String getCommandName() {
        return strings[1];
    }

    public boolean isNoParam() {
        return true;
    }

    public void write(Command command, OutputStream output) throws IOException {
        StringCommand reply = (StringCommand) command;
        // The marker is written first, then the reply value; only the second call passes true as
        // the fourth flag.
        Lexeme.writeValue(getMarker(), strings[0], false, false, output);
        Lexeme.writeValue(reply.getValue(), strings[0], false, true, output);
    }

    public Command read(ConnectionContext ctx, InputStream input) throws IOException {
        String keyword = Lexeme.readValue(input, false, strings[0]);
        // The keyword is compared ignoring case; any other keyword returns null and no command is
        // built.
        if (!keyword.equalsIgnoreCase(getMarker())) {
            return null;
        }

        // The rest of the line is read with the flag set to true and wrapped in a StringCommand
        // bound to ctx.
        String text = Lexeme.readValue(input, true, strings[0]);
        return new StringCommand(ctx, text);
    }

    // ======== Static string decoding ========
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 98);
        }
        return chars;
    }

    /**
     * Same in-place XOR with a cycled five-value key, interned, as in the other command classes.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            chars[i] = (char) (chars[i] ^ new char[]{73, 16, 56, 50, 98}[i % 5]);
        }
        return new String(chars).intern();
    }
}
