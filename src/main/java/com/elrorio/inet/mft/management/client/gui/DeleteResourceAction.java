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

final class DeleteResourceAction
        extends ContextAction {

    private final JTable table;

    private final ResourceTableModel model;

    private final String accountName;

    private static final String labels[];
    static {
        String strarr[] = new String[4];
        strarr[0] = DeleteResourceAction.decodeChars(DeleteResourceAction.encodeChars(""));
        strarr[1] = DeleteResourceAction.decodeChars(DeleteResourceAction.encodeChars(""));
        strarr[2] = DeleteResourceAction.decodeChars(DeleteResourceAction.encodeChars(""));
        strarr[3] = DeleteResourceAction.decodeChars(DeleteResourceAction.encodeChars(""));
        labels = strarr;
    }

    public DeleteResourceAction(EventContext context, String groupName, JTable table, ResourceTableModel model) {
        super(context, labels[2], labels[3]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(groupName);
        this.accountName = groupName;
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        int selectedIndex = table.getSelectedRow();
        if (selectedIndex == -1) {
            return;
        }

        TableSorter sorter = (TableSorter) table.getModel();
        int descriptorIndex = sorter.modelIndex(selectedIndex);
        ResourceDescriptor descriptor = model.getDescriptor(descriptorIndex);
        if (!confirmDelete(descriptor)) {
            return;
        }

        try {
            new RunTaskDialog(context, accountName, descriptor.getName()).runTask();
            model.removeDescriptor(descriptorIndex);
        } catch (Throwable th) {
            new ErrorEvent(context, th, true).fire();
        }

    }

    private boolean confirmDelete(ResourceDescriptor descriptor) {
        Confirmation confirmation = new Confirmation(context, labels[1], labels[0]);
        return confirmation.show(descriptor);
    }
    private static char[] encodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            char[] cArray = charArray;
            int n = 0;
            char c = charArray[0];
            int n2 = 67;
            cArray[n] = (char)(c ^ n2);
        }
        return charArray;
    }

    private static String decodeChars(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        for (int i = 0; n > i; ++i) {
            char[] cArray3 = cArray2;
            int n2 = i;
            char c = cArray2[n2];
            int n3;
            switch (i % 5) {
                case 0: {
                    n3 = 127;
                    break;
                }
                case 1: {
                    n3 = 75;
                    break;
                }
                case 2: {
                    n3 = 33;
                    break;
                }
                case 3: {
                    n3 = 35;
                    break;
                }
                default: {
                    n3 = 67;
                }
            }
            cArray3[n2] = (char)(c ^ n3);
        }
        return new String(cArray2).intern();
    }

}
