package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommand4 extends FtpCommand {

    private static final String NAME = decodeString(decodeChars(""));


    public NoArgCommand4(FtpSession session) {
        super(session);
    }


    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public String getParametersString() {
        return "";
    }


    @Override
    protected void accept(EventHandler handler) {
        ((NoArgCommand4Handler) handler).handle(this);
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'e';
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
                    key = 2;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 'e';
            }

            decoded[i] = (char)(c ^ key);
        }

        return (new String(decoded)).intern();
    }
}
