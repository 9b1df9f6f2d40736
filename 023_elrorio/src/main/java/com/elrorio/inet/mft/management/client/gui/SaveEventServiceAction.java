package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class SaveEventServiceAction extends ContextAction {
    private final StatusPanel source;

    public SaveEventServiceAction(EventContext context, StatusPanel source) {
        super(context, strings[3], strings[2]);
        Assert.notNull(source);
        this.source = source;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            if (!isEventServiceSupported()) {
                return;
            }
            Trigger[] state = source.getTriggers();
            EventServiceDescriptor serviceDescriptor = new EventServiceDescriptor(state);
            new ServiceStartTask5(context, source.getName(), serviceDescriptor).execute14();
            source.clear();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean isEventServiceSupported() throws Throwable {
        PermissionChecker checker = PermissionChecker.getInstance(context);
        if (!checker.hasAllowedClass(EventServiceDescriptor.class)) {
            showMessage(checker.getLicenseInfo().getMessage());
            return false;
        }
        return true;
    }

    private void showMessage(String message) {
        new Notification(context, strings[1], strings[0], 0).show(message);
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'e';
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        for (int l = chars.length, i = 0; l > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\u001B';
                    break;
                case 1:
                    chars[i] ^= '5';
                    break;
                case 2:
                    chars[i] ^= '*';
                    break;
                case 3:
                    chars[i] ^= '\u0007';
                    break;
                default:
                    chars[i] ^= 'e';
                    break;
            }
        }
        return new String(chars).intern();
    }
}
