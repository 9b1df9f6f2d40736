package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.PhoneAuthSubviewsRequest;
import com.elrorio.inet.mft.ServerEventHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PhoneFactorRegistrar implements ServerEventHandler {

    private static final String[] lookupStrings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), };

    public PhoneFactorRegistrar(EventContext eventContext) {
        Logger.getLogger(lookupStrings[1]).log(Level.INFO, lookupStrings[0]);
        eventContext.bind(PhoneAuthSubviewsRequest.class, this);
    }

    public void handle(PhoneAuthSubviewsRequest request) {
        request.addSubview(new PhoneFactorSubview(new DefaultPhoneFactorPresenter()));
    }

    // XOR-decodes a string constant
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 10;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, slen = encoded.length; i < slen; i++) {
            char c = encoded[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x14;
                    break;
                case 1:
                    c ^= 0x38;
                    break;
                case 2:
                    c ^= 0x44;
                    break;
                case 3:
                    c ^= 0x11;
                    break;
                default:
                    c ^= 0xA;
            }
            encoded[i] = c;
        }
        return new String(encoded).intern();
    }

}
