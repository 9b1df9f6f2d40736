package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class CheckEventServiceAction extends ContextAction
{

    public CheckEventServiceAction(EventContext context, DomainTriggersPanel operations)
    {
        super(context, labels[3], labels[2]);
        Assert.notNull(operations);
        triggersPanel = operations;
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if(!checkPrerequisites())
                return;
            Trigger triggers[] = triggersPanel.getTriggers();
            (new ServiceDescriptorTask(context, triggersPanel.getDomain(), new EventServiceDescriptor(triggers))).runAndWait();
            triggersPanel.loadTriggers();
        }
        catch(Throwable throwable)
        {
            (new ErrorEvent(context, throwable, true)).fire();
        }
        return;
    }

    private boolean checkPrerequisites() throws Throwable
    {
        PermissionChecker configuration = PermissionChecker.getInstance(context);
        if(!configuration.hasAllowedClass(EventServiceDescriptor.class))
        {
            showMessage(configuration.getLicenseInfo().getMessage());
            return false;
        } else
        {
            return true;
        }
    }

    private void showMessage(String message)
    {
        (new Notification(context, labels[0], labels[1], 0)).show(message);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decodeString(char[] chars) {
        char[] copy = chars;
        for (int i = 0, len = copy.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x8;
                    break;
                case 1:
                    mask = 0x58;
                    break;
                case 2:
                    mask = 0x3a;
                    break;
                case 3:
                    mask = 0x2d;
                    break;
                default:
                    mask = 0xc;
                    break;
            }
            copy[i] ^= mask;
        }
        return new String(copy).intern();
    }
    private final DomainTriggersPanel triggersPanel;
    private static final String labels[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

}
