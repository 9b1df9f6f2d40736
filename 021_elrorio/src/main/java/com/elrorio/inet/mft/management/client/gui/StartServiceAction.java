package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientFacade;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

final class StartServiceAction extends ContextAction {
    
    private static final String actionName;
    private static final String actionDescription = decodeString(decodeChars(""));
    
    private final ClientFacade domain;
    
    static {
        actionName = decodeString(decodeChars(""));
    }
    
    public StartServiceAction(EventContext context, ClientFacade domain) {
        super(context, actionName, actionDescription);
        setAccelerator(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
        Assert.notNull(domain);
        this.domain = domain;
    }
    
    public void actionPerformed(ActionEvent event) {
        try {
            new StartServiceDialog(context).startAndVerify();
            new RefreshAllAction(context, domain).actionPerformed(null);
        }
        catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }
    
    // First XOR pass, applied only to single-character constants.
    private static char[] decodeChars(String keyString) {
        char[] key = keyString.toCharArray();
        if (key.length < 2) {
           key[0] = (char) (key[0] ^ 0x2c);
        }
        return key;
    }
    
    // XOR-decodes the characters with a five-character key and interns the result.
    private static String decodeString(char[] val) {
        for (int i = 0, l = val.length; i < l; i++) {
            final char xKeyChar;
            switch (i % 5) {
                case 0: xKeyChar = '}'; break;
                case 1: xKeyChar = '!'; break;
                case 2: xKeyChar = 'l'; break;
                case 3: xKeyChar = '\022'; break;
                default: xKeyChar = ','; break;
            }
            val[i] =(char) (val[i] ^ xKeyChar);
        }
        return new String(val).intern();
    }
}
