package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.gui.tools.TableSorter;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AccountTemplateSelectionListener implements ListSelectionListener {
        
    final ResourceListTab owner;
    
    private static final String
        excludedName = decryptString(toCharBuffer(""));
    
    AccountTemplateSelectionListener(ResourceListTab owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        int viewRow = ResourceListTab.accessTable(owner).getSelectedRow();
        boolean enabled = viewRow != -1;
        ResourceListTab.accessEditControl(owner).setEnabled(enabled);
        int row = ((TableSorter) ResourceListTab.accessTable(owner).getModel()).modelIndex(viewRow);
        AccountTemplate template = ResourceListTab.accessTemplateModel(owner).getTemplate(row);
        ResourceListTab.accessRemoveControl(owner).setEnabled(enabled && !template.getName().equalsIgnoreCase(excludedName));
    }

    private static char[] toCharBuffer(String s) {
        char[] buff = s.toCharArray();
        if (buff.length < 2) {
            buff[0] = (char) (buff[0] ^ 78);
        }
        return buff;
    }

    // Decodes an obfuscated string constant.
    private static String decryptString(char[] buff) {
        int len, pos;
        for (len = buff.length, pos = 0; pos < len; pos++) {
            buff[pos] = (char) (buff[pos] ^ (
                    (pos % 5 == 0) ? 29 :
                        (pos % 5 == 1) ? 115 :
                        (pos % 5 == 2) ? 89 :
                        (pos % 5 == 3) ? 81 :
                        78));
        }
        return new String(buff).intern();
    }
}
