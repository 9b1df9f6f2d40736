package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.event.EventHandler;

public final class EmptyEvent extends Command {

    private static final String strings = decodeXor(toXorChars(""));

    public EmptyEvent(ConnectionContext thread) {
        super(thread);
    }

    public String getName() {
        return strings;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((EmptyEventHandler) handler).onEmptyEvent(this);
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0013';
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {            
        for (int length = chars.length, i = 0; length > i; i++) {
            final char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 'K');
                    break;
                case 1:
                    chars[i] = (char) (c ^ 'h');
                    break;
                case 2:
                    chars[i] = (char) (c ^ '}');
                    break;
                case 3:
                    chars[i] = (char) (c ^ '\u001d');
                    break;
                case 4:
                    chars[i] = (char) (c ^ '\u0013');
                    break;
            }
        }
        return new String(chars).intern();
    }

}
