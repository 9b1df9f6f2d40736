package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>StringCodecD</code> a string command codec d
 */
public final class StringCodecD implements Codec2 {
    private static final String[] strings = new String[3];

    public String getName() {
        return strings[0];
    }

    public Class getRequestClass() {
        return RemoveDirectoryCommand.class;
    }

    public String getKeyword() {
        return strings[1];
    }

    public boolean hasValue() {
        return false;
    }

    public void write(FtpCommand command, OutputStream outputStream) throws IOException {
        RemoveDirectoryCommand stringCommand = (RemoveDirectoryCommand) command;
        Lexeme.writeValue(getName(), strings[2], false, false, outputStream);
        Lexeme.writeValue(stringCommand.getPath(), strings[2], false, true, outputStream);
    }

    public FtpCommand read(FtpSession ftpSession, InputStream inputStream) throws IOException {
        String head = Lexeme.readValue(inputStream, false, strings[2]);

        if (!head.equalsIgnoreCase(getName())) {
            return null;
        }

        String data = Lexeme.readValue(inputStream, true, strings[2]);
        return new RemoveDirectoryCommand(ftpSession, data);
    }

    static {
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
        strings[2] = xorToString(toXorChars(""));
    }

    private static char[] toXorChars(String sourceString) {
        char[] chars = sourceString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 59;
        }

        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch(i%5) {
                case 0:
                    chars[i] ^= '-';
                    break;
                case 1:
                    chars[i] ^= '\t';
                    break;
                case 2:
                    chars[i] ^= '\u0010';
                    break;
                case 3:
                    chars[i] ^= 'h';
                    break;
                default:
                    chars[i] ^= ';';
            }
        }

        return new String(chars).intern();
    }
}
