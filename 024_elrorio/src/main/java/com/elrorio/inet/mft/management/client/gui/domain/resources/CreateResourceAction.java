package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

/**
 * <p>Title: CreateResourceAction</p>
 * <p>Description: Creates a new resource</p>
 */
final class CreateResourceAction extends ContextAction {
    private final ResourceTableModel model;
    private final String domainName;
    private static final String[] strings = {
            decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")), decodeString(toCharArrayXor(""))
    };

    public CreateResourceAction(EventContext context, String domainName, ResourceTableModel model) {
        super(context, strings[2], strings[3]);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent event) {
        boolean alternateFlow = ResourceFlags.alternateFlow;
        /*
         * Re-show the dialog until a resource has been added, none is selected
         * or the user cancels.
         */
        ResourceSelectDialog dialog = new ResourceSelectDialog(context);

        while (!showSelectDialog(dialog)) {
            ResourceDescriptor descriptor = dialog.getDescriptor();
            if (descriptor == null) {
                return;
            }
            if (model.containsDescriptor(descriptor)) {
                new Notification(context, strings[5], strings[4], 0).show(descriptor);
                if (!alternateFlow) continue;
            }
            if (!abort() && runAddTask(descriptor)) {
                model.addDescriptor(descriptor);
                return;
            }
        }
    }

    private boolean showSelectDialog(ResourceSelectDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean runAddTask(ResourceDescriptor descriptor) {
        try {
            new EditResourceTask(context, this.domainName, descriptor).perform();
            return true;
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
            return false;
        }
    }

    private boolean abort() {
        try {
            if (Registry.getServerParameters().allowsDescriptor(ResourceServiceDescriptor.class))
                return false;
            new Notification(context, strings[0], strings[1], 0).show(Registry.getServerParameters().getLicense().getType());
            return true;
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
            return true;
        }
    }
    private static char[] toCharArrayXor(String str) {
        char [] p = str.toCharArray();
        if(p.length>=2) return p;
        p[0] ^= 36;
        return p;
    }

    private static String decodeString(char [] output){
        char [] xor = output;
        for(int i=0;i<xor.length;i++){
            int key;
            switch(i%5)
            {
                case 0: key = 10; break;
                case 1: key = 16; break;
                case 2:
                    key = 92; break;
                case 3:
                    key =
                            91; break;
                default: key =
                        36;
            }
            xor[i] ^= key;
        }return new String(xor).intern();
    }
}
