package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesStoreTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ServiceTestListener;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ImportAction extends ContextAction implements ServiceTestListener {

    private final IPAccessPanel panel;
    private final AccessRulesStoreTask importDialog;

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    public ImportAction(EventContext context, IPAccessPanel panel) {
        super(context, labels[0], labels[1]);
        Assert.notNull(panel);
        this.panel = panel;
        this.importDialog = new AccessRulesStoreTask(
                new IndeterminateProgressDialog(Registry.getFrame(), true),
                new SimpleErrorDialog(Registry.getFrame()));
    }


    public void actionPerformed(ActionEvent e) {
        try {
            if (!checkLicense())
                return;
            IPAccessRule[] rules = panel.getRules();
            String domainName = panel.getDomainName();
            importDialog.storeAccessRules(this, domainName, rules);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }


    public void onCompleted(AccessRulesStoreTask task) {
        panel.loadRulesFromTable();
    }


    public void onCancelled(AccessRulesStoreTask task) {
    }


    private boolean checkLicense() throws Throwable {
        if (!Registry.getServerParameters().allowsDescriptor(IPAccessServiceDescriptor.class)) {
            showLicenseNotice(Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }


    private void showLicenseNotice(String type) {
        new Notification(context, labels[2], labels[3], 0)
                .show(type);
    }


    // XOR decoding of the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] encodedChars = s.toCharArray();
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x4c;
        return encodedChars;
    }


    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 29;
                    break;
                case 1:
                    xor = 115;
                    break;
                case 2:
                    xor = 16;
                    break;
                case 3:
                    xor = 57;
                    break;
                case 4:
                    xor = 76;
                    break;
            }
            encodedChars[i] ^= xor;
        }
        return new String(encodedChars).intern();
    }

}
