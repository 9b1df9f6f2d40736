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

final class EditMonitorAction extends ContextAction {

    private final JTable table;
    private final DirectoryMonitorTableModel tableModel;
    private final String serviceName;

    public EditMonitorAction(EventContext context, String serviceName, JTable table, DirectoryMonitorTableModel model) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.tableModel = model;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent event) {
        if(!checkServiceType()){
        	return;
        }
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        row = ((TableSorter)table.getModel()).modelIndex(row);
        DirectoryMonitor monitor = tableModel.getMonitor(row);
        DirectoryMonitorPanel panel = new DirectoryMonitorPanel(context, serviceName, monitor);
        StandardDialog dialog = new StandardDialog(
            null,
            new StringResource(context, dialogTitle).toString(),
            panel,
            context
        );
        if (!showDialog(dialog)) {
            DirectoryMonitor saveScan = panel.buildMonitor();
            try {
	            DirectoryMonitorTask task = new DirectoryMonitorTask(context, serviceName, saveScan);
	            task.runToCompletion();
                tableModel.replaceMonitor(row, saveScan);
            } catch (Throwable error) {
                new ErrorEvent(context, error, true).fire();
            }
        }
    }

    // Block this action if server does not allow the needed service
    // return true if check is passed
    private boolean checkServiceType() {
    	try {
			ServerConfigurationCache cache = ServerConfigurationCache.getInstance(context);
			if(!cache.hasAllowedClass(DirectoryMonitorServiceDescriptor.class)){
				String detail = cache.getLicenseInfo().getMessage();
				showNotification(detail);
				return false;
			}
			else{
				return true;
			}
		} catch (Throwable e) {
			new ErrorEvent(context, e, true).fire();
			return false;
		}
	}

	private void showNotification(String detail) {
		new Notification(context, notificationTitle, errorTitle).show(detail);
	}

	// returns true if the dialog was canceled
	private boolean showDialog(StandardDialog dialog){
    	dialog.setVisible(true);
    	dialog.dispose();
    	return dialog.isCanceled();
    }

private static final int[] KEYS = new int[] {
10, 81, 18, 46, 19
};
    private static final String dialogTitle = xorDecode(toXorChars(""));
	private static final String description = xorDecode(toXorChars(""));
	private static final String name = xorDecode(toXorChars(""));
    private static final String notificationTitle = xorDecode(toXorChars(""));
    private static final String errorTitle = xorDecode(toXorChars(""));

private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] = (char)(chars[0] ^ '\u0013');
    }
    return chars;
}

private static String xorDecode(char[] chars) {
    for (int i = 0, iLen = chars.length; i < iLen; i++) {
        chars[i] = (char)(chars[i] ^ KEYS[i % KEYS.length]);
    }
    return new String(chars).intern();
}
}
