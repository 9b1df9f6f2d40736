package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class IpAccessRulesAction extends ContextAction {

    private static final String[] LABELS = new String[] {decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))};

    private final EventsPanel owner;

    public IpAccessRulesAction(EventContext context, EventsPanel owner) {
        super(context, LABELS[3], LABELS[2]);
        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            if (checkServiceInstalled()) {
                final IPAccessRule[] rules = owner.getRules();
                new DatabaseInitTask(context, owner.getTarget(), rules).executeAndCheck();
                owner.commit();
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean checkServiceInstalled() throws Throwable {
        final PermissionChecker permissionChecker = PermissionChecker.getInstance(context);

        if (!permissionChecker.hasAllowedClass(IPAccessServiceDescriptor.class)) {
            showWarning(permissionChecker.getLicenseInfo().getDescription());

            return false;
        }

        return true;
    }

    private void showWarning(String error) {
        new Notification(context, LABELS[1], LABELS[0], 0).show(error);
    }

    private static char[] toXorChars(final String target) {
        char[] result = target.toCharArray();

        if(result.length < 2){
            result[0] ^= '#';
        }

        return result;
    }

    private static String decryptString(char[] encrypted) {
        char[] chars = encrypted;

        for (int i = 0, length = chars.length; i < length; i++) {
            char toXor = chars[i];
            int xor;

            switch (i % 5) {
                case 0:
                    xor = '}';
                    break;
                case 1:
                    xor = '\u000e';
                    break;
                case 2:
                    xor = 'J';
                    break;
                case 3:
                    xor = 'L';
                    break;
                default:
                    xor = '#';
                    break;
            }

            chars[i] = (char) (toXor ^ xor);
        }

        return new String(chars).intern();
    }

}
