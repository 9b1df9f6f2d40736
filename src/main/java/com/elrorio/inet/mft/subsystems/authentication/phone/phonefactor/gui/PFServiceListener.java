package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.ServiceBrowser;
import com.elrorio.inet.mft.ServiceBrowserListener;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PFServiceListener implements ServiceBrowserListener {

    private static final String[] STRINGS = {decode(toChars("")),
        decode(toChars(""))};

    public PFServiceListener(EventContext eventContext) {
        Logger.getLogger(STRINGS[1]).log(Level.INFO, STRINGS[0]);
        eventContext.bind(ServiceBrowser.class, this);
    }

    public void onEvent(ServiceBrowser wizard) {
        wizard.addPanel(new PhoneFactorSettingsPanel(new PFServiceEditor()));
    }

    // Helpers for decoding the encoded string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
