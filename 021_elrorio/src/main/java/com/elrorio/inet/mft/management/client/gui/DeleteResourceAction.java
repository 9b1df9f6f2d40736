package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * Delete Resource Action.
 */
final class DeleteResourceAction extends ContextAction {

    private final JTable table;
    private final ResourceListModel resources;
    private final String profileName;

    public DeleteResourceAction(EventContext context, String profileName, JTable table, ResourceListModel resources) {
        super(context, texts[0], texts[1]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(profileName);
        this.profileName = profileName;
        Assert.notNull(resources);
        this.resources = resources;
    }

    public void actionPerformed(ActionEvent event) {
        int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        int modelRow = ((TableSorter) table.getModel()).modelIndex(selectedRow);
        ResourceDescriptor descriptor = resources.getDescriptor(modelRow);
        if (!confirmDelete(descriptor)) {
            return;
        }
        try {
            new DeleteResourceCommand(context, profileName, descriptor.getName()).execute();
            resources.removeDescriptor(modelRow);
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean confirmDelete(ResourceDescriptor descriptor) {
        return new Confirmation(context, texts[3], texts[2]).show(descriptor);
    }

    private static final String[] texts = new String[]{
        decrypt(decryptChars("")),
        decrypt(decryptChars("")),
        decrypt(decryptChars("")),
        decrypt(decryptChars("")) };

    private static char[] decryptChars(String chars) {
        char[] ret = chars.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 48;
        }
        return ret;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, j = chars.length; i < j; ++i) {
            char[] chs = chars;
            int idx = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 48;
                    break;
            }
            chs[idx] ^= key;
        }
        return new String(chars).intern();
    }
}
