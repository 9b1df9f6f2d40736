package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.PanelEvent;
import com.elrorio.inet.mft.PanelEventHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoneServicePanelFactory implements PanelEventHandler {

    private static final String[] encodedStrings = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };

    public NoneServicePanelFactory(EventContext withContext) {
        Logger.getLogger(encodedStrings[0]).log(Level.INFO, encodedStrings[1]);
        withContext.bind(PanelEvent.class, this);
    }

    public void handle(PanelEvent panelEvent) {
        panelEvent.setPanel(new NoneServicePanel(new NoneServicePresenter()));
    }

    // XOR decoding of the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
