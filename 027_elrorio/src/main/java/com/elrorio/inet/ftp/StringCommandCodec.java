package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.inet.FtpSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringCommandCodec implements Codec2 {

    private static final String[] NAMES = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};


    public String getKeyword() {
        return NAMES[0];
    }


    public Class getCommandClass() {
        return StringArgumentMessage.class;
    }


    public String getSuffix() {
        return NAMES[1];
    }


    public boolean isBinary() {
        return false;
    }


    public void write(FtpCommand command, OutputStream out) throws IOException {
        StringArgumentMessage stringArgumentMessage = (StringArgumentMessage) command;
        Lexeme.writeValue(getKeyword(), NAMES[2], false, false, out);
        Lexeme.writeValue(stringArgumentMessage.getArgument(), NAMES[2], false, true, out);
    }


    public FtpCommand read(FtpSession session, InputStream in) throws IOException {
        String keyword = Lexeme.readValue(in, false, NAMES[2]);
        if (!keyword.equalsIgnoreCase(getKeyword())) {
            return null;
        } else {
            String argument = Lexeme.readValue(in, true, NAMES[2]);
            return new StringArgumentMessage(session, argument);
        }
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\021';
        }

        return chars;
    }

    private static String decodeString(char[] decoded) {
        int length = decoded.length;
        for (int i = 0; length > i; ++i) {
            char c = decoded[i];
            short key;
            switch (i % 5) {
                case 0:
                    key = 'Q';
                    break;
                case 1:
                    key = '/';
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 'F';
                    break;
                default:
                    key = 17;
            }
            decoded[i] = (char) (c ^ key);
        }
        return (new String(decoded)).intern();
    }
}
