package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditServiceDescriptorAction extends ContextAction {

    private final JTable table;
        private final static String
            notificationTitle,
            notificationMessage = decodeString(decodeChars("")),
            description,
            name;
    static {
        notificationTitle = decodeString(decodeChars(""));
        description = decodeString(decodeChars(""));
        name = decodeString(decodeChars(""));
    }

    public EditServiceDescriptorAction(EventContext context, JTable table) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        int flag = GuiFlags.flag;
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        ServiceTableModel model = (ServiceTableModel) table.getModel();
        ServiceDescriptor descriptor = model.getDescriptor(row);

        ServiceDescriptorDialog dialog =
            new ServiceDescriptorDialog(context, descriptor);

        ServiceDescriptor newDescriptor;
        do {
            if (runDialog(dialog)) {
                return;
            }

            newDescriptor = dialog.getServiceDescriptor2();
            if (descriptor.equals(newDescriptor)) {
                break;
            }

            if (!model.containsDescriptor(newDescriptor)) {
                break;
            }

            showNotification(newDescriptor);

        } while (flag == 0);

        model.setDescriptor(row, newDescriptor);
    }

    private boolean runDialog(ServiceDescriptorDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showNotification(ServiceDescriptor descriptor) {
        Notification notification =
            new Notification(context, notificationTitle, notificationMessage);
        notification.show(descriptor);
    }

    
    
    private static char[] decodeChars(String encoded) {
              char[] chars = encoded.toCharArray();
                   if (chars.length < 2) {
                                 chars[0] = (char) (chars[0] ^ 67);
                      }
                 return chars;
    }

       
       
       private static String decodeString(char[] encoded) {
                  final int length = encoded.length;
                 final char[] decoded = encoded;
                     for (int i = 0; length > i; i++) {
                                  decoded[i] = (char) (decoded[i] ^ (char) getKey(i % 5));
                      }
                      return new String(decoded).intern();
       }

       private static int getKey(int i) {
            switch (i) {
                    case (0):
                               return 98;
                     case (1):
                             return 65;
                     case (2):
                              return 20;
                    case (3):
                             return 120;
                   default:
                           return 67;
                      }
         }

}
