package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * <code>StringEvent</code> represents a notification that is a String.
 */
public final class StringEvent extends Command {

    public static final String PRIMARY_TEXT =
            decodeXorChars(toXorChars(""));
    public static final String SECONDARY_TEXT =
            decodeXorChars(toXorChars(""));
    private final String value;


    public StringEvent(final Session owner, final String value) {

        super(owner);

        Assert.notNull(value);
        this.value = value;
    }


    public String getValue() {

        return value;
    }


    @Override
    public String getName() {

        return encodedStrings[1];
    }


    @Override
    public String getParametersString() {

        return encodedStrings[0] + value;
    }


    @Override
    protected void accept(final EventHandler handler) {

        final FileEventListener h = (FileEventListener)handler;
        h.onFileEvent(this);
    }

    private static final String[] encodedStrings = {
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 0x41);
        }
        return cs;
    }

    private static String decodeXorChars(char[] cs) {
        for (int i = 0, length = cs.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x53;
                    break;
                case 1:
                    mask = 0x6d;
                    break;
                case 2:
                    mask = 0x32;
                    break;
                case 3:
                    mask = 0x23;
                    break;
                default:
                    mask = 0x41;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

}
