package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.inet.ftp.protocol.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ParameterizedCommandCodec implements CommandCodec {

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public String getKeyword() {
        return strings[0];
    }

    public Class getCommandClass() {
        return MakeDirectoryCommand.class;
    }

    public String getAlias() {
        return strings[2];
    }

    public boolean isExtended() {
        return false;
    }

    public void write(Command command, OutputStream out) throws IOException {
        MakeDirectoryCommand makeDirectoryCommand = (MakeDirectoryCommand) command;
        Lexeme.writeValue(getKeyword(), strings[1], false, false, out);
        Lexeme.writeValue(makeDirectoryCommand.getPath(), strings[1], false, true, out);
    }

    public Command read(ConnectionContext context, InputStream in) throws IOException {
        if (!(Lexeme.readValue(in, false, strings[1]).equalsIgnoreCase(getKeyword()))) { //checks if I am handling this command
            return null;
        } else {//so this is the command I am handling - read stuff from the input stream.
            String filename = Lexeme.readValue(in, true, strings[1]);
            return new MakeDirectoryCommand(context, filename);
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'G');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 == 0 ? 17 : i % 5 == 1 ? 73 : i % 5 == 2 ? 64 : i % 5 == 3 ? 14 : 71));
        }
        return new String(chars).intern();
    }

}
