package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ArgumentCommand extends FtpCommand {

    public static final String DEFAULT_VALUE_1 = "";
    public static final String DEFAULT_VALUE_2 = "";
    public static final String DEFAULT_VALUE_3 = "";
    public static final String DEFAULT_VALUE_4 = "";


    private final String argument;

    private static final String[] NAMES = new String[] {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public ArgumentCommand(FtpSession session, String argument) {
        super(session);
        Assert.isValidString(argument);
        this.argument = argument;
    }


    public String getArgument() {
        return argument;
    }


    public String getName() {
        return NAMES[0];
    }


    public String getParametersString() {
        return NAMES[1] + argument;
    }


    protected void accept(EventHandler handler) {
        ((ArgumentCommandHandler) handler).handle(this);
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '*';
        }

        return chars;
    }


    private static String decodeString(char[] decoded) {
        int length = decoded.length;

        for(int i = 0; length > i; ++i) {
            char c = decoded[i];
            short key;
            switch(i % 5) {
                case 0:
                    key = 'R';
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 42;
            }

            decoded[i] = (char)(c ^ key);
        }

        return (new String(decoded)).intern();
    }
}
