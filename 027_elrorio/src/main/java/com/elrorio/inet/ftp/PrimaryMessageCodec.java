package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PrimaryMessageCodec implements Codec2 {

    private static final String[] strings;

    public String getKeyword() {
        return strings[0];
    }

    public Class getHandledType() {
        return DirectoryCommand.class;
    }

    public String getPrefix() {
        return strings[2];
    }

    public boolean isEnabled() {
        return true;
    }

    public void writeMessage(FtpCommand ftpCommand, OutputStream target) throws IOException {
        DirectoryCommand directoryCommand = (DirectoryCommand) ftpCommand;
        Lexeme.writeValue(getKeyword(), strings[1], false, false, target);
        Lexeme.writeValue(directoryCommand.getPath(), strings[1], false, true, target);
    }

    public FtpCommand readMessage(FtpSession source, InputStream inputStream) throws IOException {
        String keyword = Lexeme.readValue(inputStream, false, strings[1]);
        if (!keyword.equalsIgnoreCase(getKeyword())) {
            return null;
        }
        String path = Lexeme.readValue(inputStream, true, strings[1]);
        return new DirectoryCommand(source, path != null ? path : "");
    }

    private static char[] toKeyedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int index = i;
            char character = chars[index];
            int maskKey = switch (i % 5) {
                case 0 -> 0x6E;
                case 1 -> 0x25;
                case 2 -> 0x59;
                case 3 -> 0x1C;
                default -> 0x48;
            };
            chars[index] = (char) (character ^ maskKey);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{
            decodeString(toKeyedChars("")),
            decodeString(toKeyedChars("")),
            decodeString(toKeyedChars(""))
        };
    }
}
