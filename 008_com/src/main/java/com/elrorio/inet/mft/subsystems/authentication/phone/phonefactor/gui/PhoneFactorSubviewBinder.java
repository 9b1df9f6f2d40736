package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.filetransfer.SubviewsRequest;
import com.elrorio.inet.filetransfer.SubviewsRequestHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PhoneFactorSubviewBinder implements SubviewsRequestHandler {

    private static final String[] logMessages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public PhoneFactorSubviewBinder(EventContext context) {
        Logger.getLogger(logMessages[0]).log(Level.INFO, logMessages[1]);
        context.bind(SubviewsRequest.class, this);
    }

    @Override
    public void onEvent(SubviewsRequest request) {
        request.addSubview(new PhoneFactorPanel(new PhoneFactorController()));
    }

    private static char[] decodeChars(String m) {
        char[] c = m.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x17;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, m = c.length; i < m; i++) {
            c[i] ^= switch (i % 5) {
                case 0 -> 0xe;
                case 1 -> 0xd;
                case 2 -> 0x5;
                case 3 -> 0x37;
                default -> 0x17;
            };
        }
        return new String(c).intern();
    }
}
