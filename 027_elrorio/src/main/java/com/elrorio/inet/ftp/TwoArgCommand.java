package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TwoArgCommand extends FtpCommand {

    private final String secondary;
    private final String primary;

    private static final String[] NAMES = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };


    public TwoArgCommand(FtpSession session, String primary, String secondary) {
        super(session);
        Assert.notNull(secondary);
        this.secondary = secondary;
        Assert.notNull(primary);
        this.primary = primary;
    }


    public TwoArgCommand(FtpSession session, String primary) {
        this(session, primary, "");
    }


    public String getSecondary() {
        return secondary;
    }


    public String getPrimary() {
        return primary;
    }


    public String getName() {
        return NAMES[2];
    }


    public String getParametersString() {
        return NAMES[0] + secondary + NAMES[1] + primary;
    }


    protected void accept(EventHandler handler) {
        ((TwoArgCommandHandler) handler).handle(this);
    }


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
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
                    key = '6';
                    break;
                case 1:
                    key = '>';
                    break;
                case 2:
                    key = '<';
                    break;
                case 3:
                    key = '(';
                    break;
                default:
                    key = 4;
            }

            decoded[i] = (char)(c ^ key);
        }

        return (new String(decoded)).intern();
    }
}
