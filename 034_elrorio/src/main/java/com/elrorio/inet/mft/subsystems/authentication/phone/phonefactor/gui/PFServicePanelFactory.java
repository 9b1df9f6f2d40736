package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.PanelEvent;
import com.elrorio.inet.mft.PanelEventHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PFServicePanelFactory implements PanelEventHandler {
    private static final String[] strings = new String[]{decodeString(PFServicePanelFactory.toXorChars("")), decodeString(PFServicePanelFactory.toXorChars(""))};

    @Override
    public void handle(PanelEvent panelEvent) {
        panelEvent.setPanel(new PFServicePanel(new PFServicePresenter()));
    }

    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 0x4A);
        }
        return cArray;
    }

    public PFServicePanelFactory(EventContext eventContext) {
        Logger.getLogger(strings[1]).log(Level.INFO, strings[0]);
        eventContext.bind(PanelEvent.class, this);
    }

    private static String decodeString(char[] cArray) {
        int n = cArray.length;
        for (int n2 = 0; n2 < n; n2++) {
            char c = cArray[n2];
            int key;
            switch (n2 % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 74;
                    break;
            }
            cArray[n2] = (char)(c ^ key);
        }
        return new String(cArray).intern();
    }
}
