package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommandTwo extends FtpCommand {

    private static final String NAME = decodeString(decodeChars(""));


    public NoArgCommandTwo(FtpSession session) {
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
        ((NoArgCommandTwoHandler) handler).handle(this);
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\f';
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        int length = encoded.length;

        for(int i = 0; length > i; ++i) {
            char c = encoded[i];
            short key;
            switch(i % 5) {
                case 0:
                    key = 'v';
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = '\f';
            }

            encoded[i] = (char)(c ^ key);
        }

        return (new String(encoded)).intern();
    }

}
