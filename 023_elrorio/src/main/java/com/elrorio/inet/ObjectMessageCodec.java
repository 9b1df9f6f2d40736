package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class ObjectMessageCodec implements Codec2 {

    public String getKeyword() {
        return strings[0];
    }

    public Class getCommandClass() {
        return ProtocolOptionEvent.class;
    }

    public String getDescription() {
        return strings[2];
    }

    public boolean isEnabled() {
        return true;
    }

    public void write(Command command, OutputStream out) throws IOException {
        ProtocolOptionEvent event = (ProtocolOptionEvent) command;
        Lexeme.writeValue(getKeyword(), strings[1], false, false, out);
        Lexeme.writeValue(ParameterFormatter.format(event.getOption()), strings[1], false, true, out);
    }

    public Command read(Session source, InputStream in) throws IOException {
        String type = Lexeme.readValue(in, false, strings[1]);
        if(type.equalsIgnoreCase(getKeyword())) {
            ContextualBuffer option = ParameterFormatter.parse(Lexeme.readValue(in, true, strings[1]));
            return new ProtocolOptionEvent(source, option);
        }
        return null;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] strs) {
        char[] array = strs;
        int start = 0;
        int end = array.length;
        while(end > start) {
            array[start] = (char) (array[start] ^ (start % 5 == 0 ? 24 : (start % 5 == 1 ? 'B' : (start % 5 == 2 ? 23 : (start % 5 == 3 ? 'v' : '9')))));
            start++;
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '9');
        }
        return chars;
    }

    private static final String[] strings = {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
    };
}
