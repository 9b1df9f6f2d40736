package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Resets the expression of the target editor.
 */
final class ServiceTriggerAction extends ContextAction {
    
    private static final String actionName = decode(decodeChars(""));
    private static final String actionTooltip = decode(decodeChars(""));

    private ExpressionEditor target;



    /**
     * Prepares expression reset action.
     */
    public ServiceTriggerAction(EventContext context, ExpressionEditor target) {
        super(context, actionName, actionTooltip);

        Assert.notNull(target);
        this.target = target;
    }
    
    public void actionPerformed(ActionEvent event) {
        target.resetExpression();
    }

    /**
     * Prepares the characters of an obfuscated string constant.
     */
    private static char[] decodeChars(String str) {
        char[] cArr1 = str.toCharArray();
        if (cArr1.length < 2) {
            cArr1[0] = (char) (cArr1[0] ^ 0x61);
        }
        return cArr1;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(char[] cArr) {
        int i = 0;
        int length = cArr.length;
        char[] cArr1 = cArr;
        while (length > i) {
            cArr1[i] = (char) (cArr1[i] ^ (i % 5 == 0 ? '0' : (i % 5 == 1 ? 'w' : (i % 5 == 2 ? 'b' : (i % 5 == 3 ? 'm' : 'a')))));
            i++;
        }
        return (new String(cArr1)).intern();
    }
    
}
