package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.util.Set;

final class AccountAssignmentDialog extends StandardDialog {

    private static final String titleResource = decode(toChars(""));

    private static final Dimension dialogSize = new Dimension(400, 400);

    private final AccountSelectionPanel contentPanel = (AccountSelectionPanel) content;

    public AccountAssignmentDialog(EventContext context, Group group,
                                   Account[] allAccounts, Account[] assignedAccounts) {

        super(null, new StringResource(context, titleResource).toString(group.getName()),
                new AccountSelectionPanel(context), context);

        contentPanel.setAccounts(allAccounts);
        contentPanel.setSelectedAccounts(assignedAccounts);
        packed = false;

        setSize(dialogSize);
    }

    public Set getAddedAccounts() {
        return contentPanel.getLeftAccounts();
    }

    public Set getRemovedAccounts() {
        return contentPanel.getRightAccounts();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
