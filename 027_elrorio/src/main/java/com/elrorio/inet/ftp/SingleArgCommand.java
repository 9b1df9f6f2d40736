package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SingleArgCommand extends FtpCommand {

    private final String argument;

    private static final String[] NAMES = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public SingleArgCommand(FtpSession session, String argument) {
        super(session);
        Assert.isValidString(argument);
        this.argument = argument;
    }


    public String getArgument() {
        return argument;
    }


    public String getName() {
        return NAMES[1];
    }


    public String getParametersString() {
        return NAMES[0] + argument;
    }


    protected void accept(EventHandler eventHandler) {
        ((StoreException) eventHandler).handle(this);
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'q';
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
                    key = ' ';
                    break;
                case 1:
                    key = 'h';
                    break;
                case 2:
                    key = 'l';
                    break;
                case 3:
                    key = '4';
                    break;
                default:
                    key = 'q';
            }

            decoded[i] = (char)(c ^ key);
        }

        return (new String(decoded)).intern();
    }

}
