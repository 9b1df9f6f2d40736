package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * <p>Title: ChangeResourceAction</p>
 * <p>Description: Changes the selected resource</p>
 */
final class ChangeResourceAction extends ContextAction {
    private final JTable table;
    private final ResourceTableModel model;
    private final String domainName;
    private static final String[] strings = {
            decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor(""))
    };

    public ChangeResourceAction(EventContext context, String domainName, JTable table, ResourceTableModel model) {
        super(context, strings[3], strings[2]);
        Assert.notNull(table);
        this.table = table;

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (!isLicensed()) return;
            int viewIndex = this.table.getSelectedRow();
            if (viewIndex == -1) return;
            int modelIndex = ((TableSorter) this.table.getModel()).modelIndex(viewIndex);
            ResourceDescriptor entry = this.model.getDescriptorAt(modelIndex);
            ResourceEditDialog dialog = new ResourceEditDialog(context, entry);
            if (showEditDialog(dialog))
                return;
            entry = dialog.getDescriptor();
            new EditResourceTask(context, this.domainName, entry).perform();
            this.model.replaceDescriptorAt(modelIndex, entry);
        } catch (Throwable e) {
            new ErrorEvent(context,e,true).fire();
        }
    }

    private boolean showEditDialog(ResourceEditDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return (dialog.isCanceled());
    }

    private boolean isLicensed() throws Throwable {
        if (!Registry.getServerParameters().allowsDescriptor(ResourceServiceDescriptor.class)) {
            notifyLicenseDenied(Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }

    private void notifyLicenseDenied(String type) {
        new Notification(context, strings[1], strings[0], 0).show(type);
    }
    private static char[] toCharArrayXor(String str) {
        char [] p = str.toCharArray();
        if(p.length>=2) return p;
        p[0] ^= 116;
        return p;
    }

    private static String decodeString(char [] output){
        char [] xor = output;
        for(int i=0;i<xor.length;i++){
            int key;
            switch(i%5)
            {
                case 0: key = 47; break;
                case 1: key = 88; break;
                case 2:
                    key = 19; break;
                case 3:
                    key =
                            9; break;
                default: key =
                        116;
            }
            xor[i] ^= key;
        }return new String(xor).intern();
    }
}
