package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteResourceAction extends ContextAction {

    private final JTable table;
    private final ResourceTableModel model;
    private final String connectionName;

    private static final String[] strings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };

    public DeleteResourceAction(EventContext context, String connectionName, JTable table, ResourceTableModel model) {
        super(context, strings[0], strings[1]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(connectionName);
        this.connectionName = connectionName;
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent event) {

        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int index = ((TableSorter) table.getModel()).modelIndex(row);
        ResourceDescriptor descriptor = model.getDescriptorAt(index);

        if (!confirmDelete(descriptor)) {
            return;
        }

        try {
            DeleteResourceTask deleteAccount = new DeleteResourceTask(context, connectionName, descriptor.getName());
            deleteAccount.runTask();
            model.removeAt(index);
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }

    }

    private boolean confirmDelete(ResourceDescriptor descriptor) {
        return new Confirmation(context, strings[3], strings[2]).show(descriptor);
    }

    // Decodes an obfuscated resource key (first step).
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // Decodes an obfuscated resource key (second step).
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
