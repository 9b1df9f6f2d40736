package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.filetransfer.ConnectionEventHandler2;
import com.elrorio.inet.filetransfer.SubviewRequest;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoneAuthRegistrar implements ConnectionEventHandler2 {

    private static final String[] messages = {decode(toChars("")),
            decode(toChars(""))};

    public NoneAuthRegistrar(EventContext context) {
        Logger.getLogger(messages[1]).log(Level.INFO, messages[0]);
        context.bind(SubviewRequest.class, this);
    }

    public void handle(SubviewRequest request) {
        request.addSubview(new NoneAuthSubviewPanel(new NoneAuthenticator()));
    }

    // Decoding of the obfuscated string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
