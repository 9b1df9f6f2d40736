package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.gui.tools.TableSorter;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TemplateSelectionListener2 implements ListSelectionListener {
    final AccountTemplatesPanel owner;
    private static final String placeholderName;

    TemplateSelectionListener2(AccountTemplatesPanel panelA) { this.owner = panelA; }

    public void valueChanged(ListSelectionEvent event) {
        int selectedRow = owner.table.getSelectedRow();
        boolean hasSelection = selectedRow != -1;
        owner.editAction.setEnabled(hasSelection);
        int modelIndex = ((((TableSorter) (owner.table.getModel())).modelIndex(selectedRow)));
        AccountTemplate template = owner.templateModel.getTemplate(modelIndex);
        owner.removeAction.setEnabled(hasSelection && !template.getName().equalsIgnoreCase(placeholderName));
    }

    static {
        placeholderName = xorDecode(toKeyChars(""));
    }

    private static char[] toKeyChars(String keyA) {
        char[] keyChars = keyA.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] ^= (char) 2;
        }
        return keyChars;
    }

    // Decodes an obfuscated string constant with a five-value XOR key.
    private static String xorDecode(char[] keyChars) {
        for(int j = 0, len = keyChars.length; j < len; j ++) {
            keyChars[j] = (char) (keyChars[j] ^ (Integer)(j % 5 == 0 ? 57 : (j % 5 == 1 ? 43 : (j % 5 == 2 ? 41 : (j % 5 == 3 ? 3 : (int)2 )))));
        }
        return new String(keyChars).intern();
    }
}
