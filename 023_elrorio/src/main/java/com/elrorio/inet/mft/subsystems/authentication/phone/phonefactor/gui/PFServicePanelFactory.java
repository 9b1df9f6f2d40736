package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.PanelContainer;
import com.elrorio.inet.mft.PanelRequestListener;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PFServicePanelFactory implements PanelRequestListener {

    public PFServicePanelFactory(EventContext context) {
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
        context.bind(PanelContainer.class, this);
    }

    public void handle(PanelContainer container) {
        container.add(new PFServicePanel(new PFServicePresenter()));
    }

    private static String decodeStrings(char[] t) {
        int l = t.length;
        for (int i = 0; l > i; i++) {
            int k;
            switch ((i % 5)) {
                case 0:
                    k = 20;
                    break;
                case 1:
                    k = 100;
                    break;
                case 2:
                    k = 51;
                    break;
                case 3:
                    k = 27;
                    break;
                default:
                    k = 56;
            }
            t[i] = (char) (t[i] ^ k);
        }
        return new String(t).intern();
    }

    private static char[] toCharArray(String s) {
        char[] t = s.toCharArray();
        if (t.length < 2) t[0] ^= 56;
        return t;
    }

    //Encoded strings follow
    private static final String[] strings = new String[]{
            decodeStrings(toCharArray("")),
            decodeStrings(toCharArray("")),
    };
}
