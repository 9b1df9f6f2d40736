package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditDirectoryMonitorAction extends ContextAction {

        private final static String
            name = decodeString(decodeChars("")),
            description = decodeString(decodeChars("")),
            notificationTitle  = decodeString(decodeChars("")),
            notificationMessage = decodeString(decodeChars(""));
    private final static String dialogTitle;
    static {
        dialogTitle = decodeString(decodeChars(""))
;
    }

    private final JTable table;
    private final DirectoryMonitorStore monitorModel;
    private final String serviceName;

    public EditDirectoryMonitorAction(EventContext context, String serviceName, JTable table, DirectoryMonitorStore monitorModel) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(monitorModel);
        this.monitorModel = monitorModel;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent e) {

        if (!checkDirectoryMonitorService()) {
            return;
        }

        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int index = ((TableSorter) table.getModel()).modelIndex(row);
        DirectoryMonitor monitor = monitorModel.getMonitor(index);

        DirectoryMonitorPanel panel = new DirectoryMonitorPanel(context, serviceName, monitor);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), panel, context);

        if (runDialog(dialog)) {
            return;
        }

        monitor = panel.buildMonitor();

        try {

            DirectoryMonitorStartTask startTask = new DirectoryMonitorStartTask(context, serviceName, monitor);
            startTask.runSynchronously();
            monitorModel.setMonitor(index, monitor);

        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean runDialog(StandardDialog dialog) {
            dialog.setVisible(true);
                   dialog.dispose();
                      return dialog.isCanceled();
    }

    private boolean checkDirectoryMonitorService() {
        try {
                          PermissionChecker cc =
                                PermissionChecker.getInstance(context);

                         if (cc.hasAllowedClass(
                                   DirectoryMonitorServiceDescriptor.class)) {
                                                      return true;
                      }

                             showNotification(cc.getLicenseInfo().getMessage());
                   } catch (Throwable t) {
                          new ErrorEvent(context, t, true).fire();
              }

                    return false;
    }

       private void showNotification(String message) {
               new Notification(context, notificationTitle, notificationMessage).show(message);
       }

       
    
    private static char[] decodeChars(String encoded) {
              char[] chars = encoded.toCharArray();
                   if (chars.length < 2) {
                                 chars[0] = (char) (chars[0] ^ 82);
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
                               return 100;
                     case (1):
                             return 93;
                     case (2):
                              return 39;
                    case (3):
                             return 26;
                   default:
                           return 82;
                      }
         }

}
