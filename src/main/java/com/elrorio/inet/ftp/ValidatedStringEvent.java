package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValidatedStringEvent extends Command {

    private final String value;

    private static final String[] strings = {decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};
    
    public ValidatedStringEvent(ConnectionContext thread, String value) {
        super(thread);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return strings[1];
    }

    public String getParametersString() {
        return strings[0] + value;
    }

    protected void accept(EventHandler handler) {
        ((ValidatedStringEventHandler) handler).onValidatedStringEvent(this);
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'F';
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {            
        for (int length = chars.length, i = 0; length > i; i++) {
            final char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 'x');
                    break;
                case 1:
                    chars[i] = (char) (c ^ 'R');
                    break;
                case 2:
                    chars[i] = (char) (c ^ 'y');
                    break;
                case 3:
                    chars[i] = (char) (c ^ 'f');
                    break;
                case 4:
                    chars[i] = (char) (c ^ 'F');
                    break;
            }
        }
        return new String(chars).intern();
    }

}
