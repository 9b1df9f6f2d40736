package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class SimpleMessageCodec2 implements Codec2 {

    public String getKeyword() {
        return strings[0];
    }

    public Class getCommandClass() {
        return CloseEvent.class;
    }

    public String getDescription() {
        return strings[3];
    }

    public boolean isEnabled() {
        return true;
    }

    public void write(Command command, OutputStream out) throws IOException {
        Assert.areEqual(command.getClass(), getClass(), strings[1]);
        Lexeme.writeValue(getKeyword(), strings[2], false, false, out);
    }

    public Command read(Session source, InputStream in) throws IOException {
        String type = Lexeme.readValue(in, false, strings[2]);
        if(type.equalsIgnoreCase(getKeyword())) {
            return new CloseEvent(source);
        }
        return null;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] strs) {
        char[] array = strs;
        int start = 0;
        int end = array.length;
        while(end > start) {
            array[start] = (char) (array[start] ^ (start % 5 == 0 ? ',' : (start % 5 == 1 ? ';' : (start % 5 == 2 ? 'X' : (start % 5 == 3 ? 'z' : 'S')))));
            start++;
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'S');
        }
        return chars;
    }

    private static final String[] strings = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
    };

}
