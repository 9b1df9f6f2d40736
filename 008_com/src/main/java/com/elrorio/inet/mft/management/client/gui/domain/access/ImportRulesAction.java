package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.AccessRulesListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AccessRulesTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ImportRulesAction extends ContextAction implements AccessRulesListener {
    private static final String title = decodeKey(toKeyChars(""));
    private static final String description = decodeKey(toKeyChars(""));
    private final IPAccessRulesPanel owner;
    private final AccessRulesTask dialog;

    public ImportRulesAction(EventContext context, IPAccessRulesPanel owner) {
        super(context, title, description);
        Assert.notNull(owner);
        this.owner = owner;
        dialog = new AccessRulesTask(new IndeterminateProgressDialog(Registry.getFrame(), true), new DetailedManagerErrorDialog(Registry.getFrame()));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.fetchAccessRules(this, owner.getDomainName());
    }

    public void onRulesLoaded(AccessRulesTask task, IPAccessRule[] rules) {
        owner.setRules(rules);
    }

    public void onCancelled(AccessRulesTask task) {
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        char[] cipher = chars;
        for (int i = 0, n = cipher.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 12;
                    break;
                case 1:
                    c ^= 88;
                    break;
                case 2:
                    c ^= 127;
                    break;
                case 3:
                    c ^= 74;
                    break;
                default:
                    c ^= 29;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
