package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class DeployTriggersAction extends ContextAction {

    private final DomainTriggersPanel triggerController;

    private static final String[] strings;

    public DeployTriggersAction(EventContext context, DomainTriggersPanel triggerController) {

        super(context, strings[2], strings[3]);
        Assert.notNull(triggerController);
        this.triggerController = triggerController;

    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (!checkLicense()) return;

            Trigger[] triggers = triggerController.getTriggers();
            new TriggerDeployer(
                context,
                triggerController.getTarget(),
                new EventServiceDescriptor(),
                new EventServiceDescriptor(triggers)
            ).deploy();

            triggerController.pullTriggers();
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean checkLicense() throws Throwable {
        if (!Registry.getServerParameters().allowsDescriptor(EventServiceDescriptor.class)) {
            showLicenseError(Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }

    private void showLicenseError(String type) {
        Notification notification = new Notification(context, strings[0], strings[1], 0);
        notification.show(type);
    }

    static {
        String[] values = new String[4];
        int index = 0;
        values[index] = decodeString(toXorChars(""));
        index = 1;
        values[index] = decodeString(toXorChars(""));
        index = 2;
        values[index] = decodeString(toXorChars(""));
        index = 3;
        values[index] = decodeString(toXorChars(""));
        strings = values;
    }

    // Decodes an obfuscated string constant by XOR with a repeating five-character key.
    private static String decodeString(char[] chars) {
        for (int index = 0, length = chars.length; index < length; ++index) {
            char value = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (value ^ key);
        }
        return (new String(chars)).intern();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

}
