package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * <code>ArgCommandA</code> an argumented command a
 */
public final class ArgCommandA extends FtpCommand {
    private final String argument;
    private static final String[] strings = new String[2];

    public ArgCommandA(FtpSession ftpSession, String string) {
        super(ftpSession);
        Assert.notNull(string);
        this.argument = string;
    }

    public String getArgument() {
        return argument;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + argument;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ArgCommandAHandler) eventHandler).visit(this);
    }

    static {
        strings[0] = xorToString(toXorChars(""));
        strings[1] = xorToString(toXorChars(""));
    }

    private static char[] toXorChars(String sourceString) {
        char[] chars = sourceString.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 29;
        }

        return chars;
    }

    // XORs the characters with a repeating five-value key
    private static String xorToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch(i%5) {
                case 0:
                    chars[i] ^= 20;
                    break;
                case 1:
                    chars[i] ^= 46;
                    break;
                case 2:
                    chars[i] ^= 'W';
                    break;
                case 3:
                    chars[i] ^= 'v';
                    break;
                default:
                    chars[i] ^= 29;
            }
        }

        return new String(chars).intern();
    }
}
