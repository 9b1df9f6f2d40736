package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class ConfirmAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription = decodeString(decodeChars(""));
    
    private ExpressionEditorPanel handler;
    
    static {
        actionName = decodeString(decodeChars(""));
    }
    
    public ConfirmAction(EventContext context, ExpressionEditorPanel handler) {
        super(context, actionName, actionDescription);
        Assert.notNull(handler);
        this.handler = handler;
    }
    
    public void actionPerformed(ActionEvent event) {
        handler.reset();
    }
    
    // First XOR pass, applied only to single-character constants.
    private static char[] decodeChars(String keyString) {
        char[] key = keyString.toCharArray();
        if (key.length < 2) {
           key[0] = (char) (key[0] ^ 0x4a);
        }
        return key;
    }
    
    // XOR-decodes the characters with a five-character key and interns the result.
    private static String decodeString(char[] val) {
        for (int i = 0, l = val.length; i < l; i++) {
            final char xKeyChar;
            switch (i % 5) {
                case 0: xKeyChar = 'n'; break;
                case 1: xKeyChar = '\017'; break;
                case 2: xKeyChar = '='; break;
                case 3: xKeyChar = '\032'; break;
                default: xKeyChar = 'J'; break;
            }
            val[i] =(char) (val[i] ^ xKeyChar);
        }
        return new String(val).intern();
    }
}
