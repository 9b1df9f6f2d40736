package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.managedtransfer.PhoneAuthenticationSubviewRequest;
import com.elrorio.inet.managedtransfer.ProgressEventHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PhoneFactorSubviewPlugin implements ProgressEventHandler {

    public PhoneFactorSubviewPlugin(EventContext context) {
        Logger.getLogger(strings[1]).log(Level.INFO, strings[0]);
        context.bind(PhoneAuthenticationSubviewRequest.class, this);
    }

    public void handle(PhoneAuthenticationSubviewRequest event) {
        event.addSubview(new PhoneFactorPanel(new PhoneFactorServiceImpl()));
    }

    private static final String[] strings = {decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2E;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x3F;
                    break;
                case 1:
                    chars[i] ^= 0x20;
                    break;
                case 2:
                    chars[i] ^= 0x19;
                    break;
                case 3:
                    chars[i] ^= 0x6E;
                    break;
                default:
                    chars[i] ^= 0x2E;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
