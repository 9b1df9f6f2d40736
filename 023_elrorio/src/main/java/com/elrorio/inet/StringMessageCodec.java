package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class StringMessageCodec implements Codec2 {

    private static final String[] strings;

    public String getTag() {
        return strings[2];
    }

    public Class getType() {
        return ParameterizedEvent.class;
    }

    public String getName() {
        return strings[1];
    }

    public boolean isEnabled() {
        return true;
    }

    public void write(Command command, OutputStream out) throws IOException {
        ParameterizedEvent sm = (ParameterizedEvent)command;
        Lexeme.writeValue(getTag(), strings[0], false, false, out);
        Lexeme.writeValue(sm.getValue(), strings[0], false, true, out);
    }

    public Command read(Session conn, InputStream in) throws IOException {
        String tag = Lexeme.readValue(in, false, strings[0]);
        if (!tag.equalsIgnoreCase(getTag())) return null;
        String value = Lexeme.readValue(in, true, strings[0]);
        return new ParameterizedEvent(conn, value);
    }

    // Decodes a masked string constant.
    private static char[] toChars(final String theString) {
        final char[] charArray = theString.toCharArray();
        if (charArray.length < 2) {
            int val = charArray[0];
            val ^= 2;
            charArray[0] = (char)val;
        }
        return charArray;
    }

    private static String unmask(final char[] theCharArray) {
        for (int len = theCharArray.length, i = 0; i < len; ++i) {
            int toXor = 0;
            switch (i % 5) {
                case 0: {
                    toXor = 80;
                    break;
                }
                case 1: {
                    toXor = 84;
                    break;
                }
                case 2: {
                    toXor = 25;
                    break;
                }
                case 3: {
                    toXor = 46;
                    break;
                }
                default: {
                    toXor = 2;
                    break;
                }
            }
            int theElem = theCharArray[i];
            theElem ^= toXor;
            theCharArray[i] = (char)theElem;
        }
        return new String(theCharArray).intern();
    }

    static {
        strings = new String[] { unmask(toChars("")), unmask(toChars("")), unmask(toChars("")) };
    }
}
