package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ServiceCreateAction extends ContextAction {

    private static final String actionName = decode(prepare(""));
    private static final String actionDescription = decode(prepare(""));
    private static final String successTitle = decode(prepare(""));
    private static final String successMessage = decode(prepare(""));

    private final DbStoreSettingsPanel selectionPanel;

    public ServiceCreateAction(EventContext eventContext, DbStoreSettingsPanel selectionPanel) {
        super(eventContext, actionName, actionDescription);
        this.selectionPanel = selectionPanel;
    }

    public void actionPerformed(ActionEvent evt) {
        if (!selectionPanel.isCorrect()) {
            return;
        }

        ServiceDescriptor dbDesc = selectionPanel.getDescriptor();
        try {
            new ServiceStartTask(context, dbDesc).runAndCheck();

            new Notification(context, successTitle, successMessage, 1).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 5; break;
                case 1: key = 90; break;
                case 2: key = 103; break;
                case 3: key = 70; break;
                default: key = 81; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
