package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.PhoneAuthSubviewsRequest;
import com.elrorio.inet.mft.ServerEventHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoneAuthenticationHandler implements ServerEventHandler {

    public NoneAuthenticationHandler(EventContext context) {
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
        context.bind(PhoneAuthSubviewsRequest.class, this);
    }

    public void handle(PhoneAuthSubviewsRequest request)  {
        request.addSubview(new NoneSubview(new NoneAuthenticationModel()));
    }

    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    // Decodes the obfuscated string table.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
