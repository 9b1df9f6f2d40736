package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Runs the initialization task and then the hotkey action.
 */
final class OpenManagementClientAction extends ContextAction {

    private static final String actionTooltip = decode(decodeChars(""));


    private static final String actionName;
    private final ManagementClient managementClient;



    /**
     * Prepares open management client action.
     */
    public OpenManagementClientAction(EventContext context, ManagementClient managementClient) {
        super(context, actionName, actionTooltip);

        setAccelerator(KeyEvent.VK_A, Event.CTRL_MASK);
        
        Assert.notNull(managementClient);
        this.managementClient = managementClient;
    }
    
    public void actionPerformed(ActionEvent event) {
        try {
            new InitializationTask(context).execute();
            new HotkeyAction(context, managementClient).actionPerformed(null);
        }
        catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }
    
    /**
     * Prepares the characters of an obfuscated string constant.
     */
    private static char[] decodeChars(String str) {
        char[] cArr1 = str.toCharArray();
        if (cArr1.length < 2) {
            cArr1[0] = (char) (cArr1[0] ^ 0x40);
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
            cArr1[i] = (char) (cArr1[i] ^ (i % 5 == 0 ? '^' : (i % 5 == 1 ? ')' : (i % 5 == 2 ? 'S' : (i % 5 == 3 ? 'I' : '@')))));
            i++;
        }
        return (new String(cArr1)).intern();
    }

    static {
        actionName = decode(decodeChars(""));
    }
}
