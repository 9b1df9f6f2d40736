package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.filetransfer.ConnectionEventHandler2;
import com.elrorio.inet.filetransfer.SubviewRequest;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PhoneFactorBinder implements ConnectionEventHandler2 {
    private static final String[] strings = {xorDecode(xorChars("")), xorDecode(xorChars(""))};

    public PhoneFactorBinder(EventContext context) {
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);

        context.bind(SubviewRequest.class, this);
    }

    public void handle(SubviewRequest evt) {
        evt.addSubview(new PhoneFactorSubview(new PhoneFactorServiceController()));
    }

    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0015');
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int ix = 0, length = chars.length; length > ix; ix++) {
            char c = chars[ix];
            char mask;
            switch (ix % 5) {
                case 0:
                    mask = '\u000e';
                    break;
                case 1:
                    mask = 'H';
                    break;
                case 2:
                    mask = 'U';
                    break;
                case 3:
                    mask = 'U';
                    break;
                default:
                    mask = '\u0015';
                    break;
            }

            chars[ix] = (char) (c ^ mask);
        }

        return new String(chars).intern();
    }
}
