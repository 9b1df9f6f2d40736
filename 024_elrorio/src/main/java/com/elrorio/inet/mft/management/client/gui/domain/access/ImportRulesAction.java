package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesListener;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ImportRulesAction extends ContextAction implements AccessRulesListener {
    private static final String name = decode(unmask(""));
    private static final String description = decode(unmask(""));
    private final AccessRulesPanel owner;
    private final AccessRulesTask dialog;

    public ImportRulesAction(EventContext context, AccessRulesPanel owner) {
        super(context, name, description);
        Assert.notNull(owner);
        this.owner = owner;

        this.dialog = new AccessRulesTask(new IndeterminateProgressDialog(Registry.getFrame(), true),
                new ManagerErrorDialog(Registry.getFrame()));
    }

    public void actionPerformed(ActionEvent e) {
        dialog.requestAccessRules(this, owner.getDomainName());
    }

	public void completed(AccessRulesTask task, IPAccessRule[] data) {
        owner.setRules(data);
	}

    public void cancelled(AccessRulesTask task) {}

    // Reverses the masking applied to the string constants.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
