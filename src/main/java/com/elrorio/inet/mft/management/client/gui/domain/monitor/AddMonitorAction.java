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
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

final class AddMonitorAction extends ContextAction  
		implements ServiceCallbackListener {

	private final MonitorTableModel monitorManager;
	private final String serviceName;
	private final MonitorStoreTask addController;
	private DirectoryMonitor newMonitor;
	private static final String errorDialogTitle = decodeString(toXorChars(""));
	
	public AddMonitorAction(final EventContext context, final String serviceName, final MonitorTableModel manager) { 
		super(context, nameKey,  descriptionKey);
		Assert.notNull(manager);
		this.monitorManager = manager;
		Assert.notNull(serviceName);
		this.serviceName = serviceName;
		final JFrame frame = Registry.getFrame();
		this.addController = new MonitorStoreTask(new IndeterminateProgressDialog(frame, true), new SimpleErrorDialog(frame));
	}	
 
	public void actionPerformed(final ActionEvent e) { 
		final boolean singleStep = DirectoryMonitorsPanel.singleStep;
		final DirectoryMonitorEditor editor = new DirectoryMonitorEditor(this.context, this.serviceName);
		final StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(this.context, AddMonitorAction.dialogTitleKey).toString(), editor, this.context);
		while (!this.showDialog(dialog)) {
			this.newMonitor = editor.buildMonitor();
			if (this.monitorManager.containsMonitor(this.newMonitor)) {
				this.notifyAdded(this.newMonitor);
				if (!singleStep) { 
					continue;
				}
			}
			try { 
				if (!this.checkAllowed()) { 
					return;
				}
				this.addController.saveMonitor(this, this.serviceName, this.newMonitor);
				return;
			}
			catch (Throwable throwable) { 
				(new ErrorEvent(this.context, throwable, true)).fire();
			}
		}
	}	
	
	public void onCompleted(final MonitorStoreTask addMonitorTask) {
		this.monitorManager.addMonitor(this.newMonitor);
	}	

		public void onCancelled(final MonitorStoreTask addMonitorTask) {
		}
 	
	private boolean showDialog(final StandardDialog dialog) { 
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}	
	
	private void notifyAdded(final DirectoryMonitor newMonitor) { 
		final Notification notification = new Notification(this.context, AddMonitorAction.successTitleKey, AddMonitorAction.successMessageKey);
		notification.show(new Object[] {newMonitor.getName() });
	}	
	
	private boolean checkAllowed() throws Throwable { 
		if (!Registry.getServerParameters().allowsDescriptor(DirectoryMonitorServiceDescriptor.class)) { 
			this.showLicenseError(Registry.getServerParameters().getLicense().getType());
			return false;
		}
		return true;
	}	
	
	private void showLicenseError(final String licenseType) { 
		final Notification notification = new Notification(this.context, AddMonitorAction.errorTitleKey, AddMonitorAction.errorDialogTitle, 0);
		notification.show(new Object[] {licenseType });
	}	
	
	private static char[] toXorChars(final String key) {  
		final char[] charArray = key.toCharArray();  
		if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\u001a';  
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
			return '\n';
		case 1:  
			return 't';
		case 2:  
			return ',';
		case 3:  
			return 'V';
		default:
			return '\u001a';  
		}
	}
    private static final String nameKey,successTitleKey,dialogTitleKey,successMessageKey,errorTitleKey,descriptionKey;
    static
    {
        successTitleKey = decodeString(toXorChars(""));
        dialogTitleKey = decodeString(toXorChars(""));
        successMessageKey = decodeString(toXorChars(""));
        errorTitleKey = decodeString(toXorChars(""));
        nameKey = decodeString(toXorChars(""));
        descriptionKey = decodeString(toXorChars(""));
    }
    
	
}
