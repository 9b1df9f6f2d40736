package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.gui.tools.TableSorter;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AccountTemplateSelectionListener implements ListSelectionListener {
    final AccountTemplateListPanel owner;

    AccountTemplateSelectionListener(AccountTemplateListPanel owner1) {
        owner = owner1;
    }

    private static final String excludedTemplateName = maskedToString(toMaskedChars(""));

    public void valueChanged(ListSelectionEvent event1) {
        int selectedIndex = AccountTemplateListPanel.getTable(owner).getSelectedRow();
        boolean enabled = selectedIndex != -1;

        AccountTemplateListPanel.getEditAction(owner).setEnabled(enabled);
        TableSorter tableSorter = (TableSorter) AccountTemplateListPanel.getTable(owner).getModel();
        int index = tableSorter.modelIndex(selectedIndex);

        AccountTemplateTableModel model = AccountTemplateListPanel.getTemplateModel(owner);
        AccountTemplate template = model.getTemplate(index);
        AccountTemplateListPanel.getDeleteAction(owner).setEnabled(enabled && 
            !template.getName().equalsIgnoreCase(excludedTemplateName));
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }
    
    private static String maskedToString(final char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 84; break;
                case 1: key = 17; break;
                case 2: key = 106; break;
                case 3: key = 15; break;
                default: key = 21; break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
