package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringMessageCodec2 implements CommandCodec {
    private final static String[] decodedStrings;

    public String getTag() {
        return decodedStrings[0];
    }

    public Class getMessageClass() {
        return StringMessage.class;
    }

    public String getDescription() {
        return decodedStrings[2];
    }

    public boolean isTextual() {
        return true;
    }

    public void write(Message message, OutputStream out) throws IOException {
        StringMessage stringMessage = (StringMessage) message;
        Lexeme.writeValue(getTag(), decodedStrings[1], false, false, out);
        Lexeme.writeValue(stringMessage.getText(), decodedStrings[1], false, true, out);
    }

    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        String name = Lexeme.readValue(in, false, decodedStrings[1]);
        if (!name.equalsIgnoreCase(getTag())) return null;
        String string = Lexeme.readValue(in, true, decodedStrings[1]);
        return new StringMessage(connection, string);
    }

    private static char[] toWorkingChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 53;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 112; break;
                case 1 : c ^= 58; break;
                case 2 : c ^= 118; break;
                case 3 : c ^= 82; break;
                default: c ^= 53;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /*
    key = {'p',':','v','R','5'}
     */
    static {
        decodedStrings = new String[]{
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars("")),
            decodeToString(toWorkingChars(""))
        };
    }
}
