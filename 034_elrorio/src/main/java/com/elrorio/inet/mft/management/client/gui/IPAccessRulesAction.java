package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class IPAccessRulesAction extends ContextAction {

    private final AccessRuleView view;

    private static final String[] labels = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
    };

    public IPAccessRulesAction(EventContext eventContext, AccessRuleView ruleTable) {
        super(eventContext, labels[3], labels[2]);
        Assert.notNull(ruleTable);
        this.view = ruleTable;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            boolean canContinue = checkAccess();
            if (!canContinue) return;
            IPAccessRule[] rules = view.getRules();
            new IPAccessRuleTask(context, view.getServerContext(), rules).runTask();
            view.markSaved();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean checkAccess() throws Throwable {
        PermissionChecker conf = PermissionChecker.getInstance(context);
        Class descriptorClass = IPAccessServiceDescriptor.class;
        if (!conf.hasAllowedClass(descriptorClass)) {
            showMessage(conf.getLicenseInfo().getDescription());
            return false;
        }
        return true;
    }

    private void showMessage(String message) {
        new Notification(context, labels[0], labels[1], 0).show(message);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

}
