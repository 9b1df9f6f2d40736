package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.SetAccessRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetAccessRulesTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class RulesApplyAction extends ContextAction implements SetAccessRulesListener {
    private final IPAccessRulesPanel owner;
    private final SetAccessRulesTask dialog;

    public RulesApplyAction(EventContext context, IPAccessRulesPanel owner) {
        super(context, strings[0], strings[1]);
        Assert.notNull(owner);
        this.owner = owner;
        dialog = new SetAccessRulesTask(new IndeterminateProgressDialog(Registry.getFrame(), true), new DetailedManagerErrorDialog(Registry.getFrame()));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            if (!checkAllowed()) {
                return;
            }
            IPAccessRule[] rules = owner.getRules();
            String domainName = owner.getDomainName();
            dialog.execute(this, domainName, rules);
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    public void onCompleted(SetAccessRulesTask task) {
        owner.pullRules();
    }

    public void onCancelled(SetAccessRulesTask task) {
    }

    private boolean checkAllowed() throws Throwable {
        if (!Registry.getServerParameters().allowsDescriptor(IPAccessServiceDescriptor.class)) {
            showLicenseWarning(Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }

    private void showLicenseWarning(String productLicense) {
        new Notification(context, strings[2], strings[3], 0).show(productLicense);
    }

    // string table
    private static final String[] strings = new String[]{
            decodeKey(toKeyChars("")),
            decodeKey(toKeyChars("")),
            decodeKey(toKeyChars("")),
            decodeKey(toKeyChars(""))
    };

    private static char[] toKeyChars(String key) {
        char[] cipher = key.toCharArray();
        if (cipher.length < 2) {
            cipher[0] = (char) ((int) cipher[0] ^ 0x7e);
        }
        return cipher;
    }

    private static String decodeKey(char[] chars) {
        char[] cipher = chars;
        for (int i = 0, n = cipher.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 100;
                    break;
                case 1:
                    c ^= 22;
                    break;
                case 2:
                    c ^= 77;
                    break;
                case 3:
                    c ^= 105;
                    break;
                default:
                    c ^= 126;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
