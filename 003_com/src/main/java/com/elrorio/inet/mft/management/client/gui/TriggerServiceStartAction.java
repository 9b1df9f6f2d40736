package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class TriggerServiceStartAction extends ContextAction {

    private final TriggerEditorPanel2 triggerPanel;
    private static final String[] strings = new String[] {
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
    };

    public TriggerServiceStartAction(EventContext context, TriggerEditorPanel2 triggerPanel) {
        super(context, strings[1], strings[0]);
        Assert.notNull(triggerPanel);

        this.triggerPanel = triggerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (!checkRegistered()) { return; }

            Trigger[] triggers = triggerPanel.getTriggers();
            new EventServiceStartTask(context, triggerPanel.getDomain(), new EventServiceDescriptor(triggers)).startAndWait();

            triggerPanel.refreshTriggers();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean checkRegistered() throws Throwable {
        ServerConfiguration reg = ServerConfiguration.load(context);
        if (!reg.allowsDescriptor(EventServiceDescriptor.class)) {
            showNotification(reg.getLicense().getType());
            return false;
        }

        return true;
    }

    private void showNotification(String operationName) {
        new Notification(context, strings[2], strings[3], 0).show(operationName);
    }

    /**
     * Masks the first character of single-character constants; decode restores every constant.
     */
    private static char[] encode(String plainText) {
        char[] chars = plainText.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 73;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 32;
                    break;
                case 1:
                    c ^= 118;
                    break;
                case 2:
                    c ^= 79;
                    break;
                case 3:
                    c ^= 125;
                    break;
                default:
                    c ^= 73;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
