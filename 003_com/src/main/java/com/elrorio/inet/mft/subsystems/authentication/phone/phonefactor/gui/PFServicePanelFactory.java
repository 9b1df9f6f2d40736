package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.ProviderSetRequestHandler;
import com.elrorio.inet.mft.ProviderSetRequest;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PFServicePanelFactory implements ProviderSetRequestHandler {

    // Strings are kept obfuscated in the class file and decoded when the class loads.
    private static final String[] messages = new String[]{
        decode(toChars("")),
        decode(toChars(""))
    };



    public PFServicePanelFactory(final EventContext context) {
        Logger.getLogger(messages[0]).log(Level.INFO, messages[1]);
        context.bind(ProviderSetRequest.class, this);
    }

    public void handle(ProviderSetRequest event) {
        event.addProvider(new PFServicePanel(new PFServicePresenter()));
    }

    private static char[] toChars(String s) {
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
                    key = 50;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 126;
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
