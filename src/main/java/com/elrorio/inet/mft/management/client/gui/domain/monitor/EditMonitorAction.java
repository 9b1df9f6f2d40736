package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MonitorStoreTask;
import com.elrorio.inet.mft.subsystems.gui.ServiceCallbackListener;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTable;

final class EditMonitorAction extends ContextAction
		implements ServiceCallbackListener {

	private final JTable table;
	private final MonitorTableModel monitorManager;
	private final String serviceName;
	private final MonitorStoreTask editController;
	private int selectedRow;
	private DirectoryMonitor editedMonitor;

	public EditMonitorAction(final EventContext context, final String serviceName, final JTable table, final MonitorTableModel manager) { 
		super(context, nameKey, descriptionKey);
		Assert.notNull(table);
		this.table = table;
		Assert.notNull(manager);
		this.monitorManager = manager;
		Assert.notNull(serviceName);
		this.serviceName = serviceName;
		final JFrame frame = Registry.getFrame();
		this.editController = new MonitorStoreTask(new IndeterminateProgressDialog(frame, true), new SimpleErrorDialog(frame));
	}	
	
	public void actionPerformed(final ActionEvent e) { 
		if (!this.checkAllowed()) { 
			return;
		}
		this.selectedRow = this.table.getSelectedRow();
		if (this.selectedRow == -1) {
			return;
		}
		this.selectedRow = ((TableSorter)this.table.getModel()).modelIndex(this.selectedRow);
		final DirectoryMonitor monitor = this.monitorManager.getMonitor(this.selectedRow);
		final DirectoryMonitorEditor editor = new DirectoryMonitorEditor(this.context, this.serviceName, monitor);
		final StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(this.context, EditMonitorAction.dialogTitleKey).toString(monitor.getName()), editor, this.context);
		if (this.showDialog(dialog)) { 
			return;
		}
		this.editedMonitor = editor.buildMonitor();
		this.editController.saveMonitor(this, this.serviceName, this.editedMonitor);
	}	
	
	public void onCompleted(final MonitorStoreTask monitorStoreTask) {
		this.monitorManager.setMonitor(this.selectedRow, this.editedMonitor);  
	}	

		public void onCancelled(final MonitorStoreTask monitorStoreTask) {
		}
	

	 
	
	private boolean showDialog(final StandardDialog dialog) { 
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}	
	
	private boolean checkAllowed() { 
		try { 
			if (Registry.getServerParameters().allowsDescriptor(DirectoryMonitorServiceDescriptor.class)) { 
				return true;
			}
			this.showLicenseError(Registry.getServerParameters().getLicense().getType());
			return false;
		}
		catch (Throwable throwable) { 
			(new ErrorEvent(this.context, throwable, true)).fire();
			return false;
		}
	}	
	
	private void showLicenseError(final String licenseType) { 
		final Notification notification = new Notification(this.context, EditMonitorAction.errorTitleKey, EditMonitorAction.errorMessageKey);
		notification.show(new Object[] {licenseType });
	}	 
	
	
	private static char[] toXorChars(final String key) {  
		final char[] charArray = key.toCharArray();  
		if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\b';  
		}
		return charArray;   
	}
	
	// XOR-decodes a string constant with a five-character key
	private static String decodeString(final char[] charArray) {
		char[] charArray2;  
		final int length = (charArray2 = charArray).length;
		for (int i = 0; i < length; ++i) {
            final char[] array = charArray2;
            final int n = i; 
            array[n] ^= getKey(i);  
		}
		return new String(charArray2).intern();   
	}
	
	private static char getKey(final int n) {
		switch (n % 5) {
		case 0:  
			return 'h';
		case 1:  
			return '\f';
		case 2:  
			return 'S';
		case 3:  
			return '\f';
		default:
			return '\b';  
		}
	}
	
    private static final String nameKey,dialogTitleKey,errorMessageKey,errorTitleKey,descriptionKey;
    static
    {
        nameKey = decodeString(toXorChars(""));
        descriptionKey = decodeString(toXorChars(""));
        dialogTitleKey = decodeString(toXorChars(""));
        errorTitleKey = decodeString(toXorChars(""));
        errorMessageKey = decodeString(toXorChars(""));
    }
}
