package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.DeleteMonitorListener;
import com.elrorio.inet.mft.subsystems.gui.DeleteMonitorTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTable;

final class DeleteMonitorAction extends ContextAction implements DeleteMonitorListener{

	private final JTable table;
	private final MonitorTableModel monitorManager;
	private final String serviceName;
	private final DeleteMonitorTask confirmController;
	private int selectedRow;
	private static final String confirmMessageKey = decodeString(toXorChars(""));
    
	
	public DeleteMonitorAction(final EventContext context, final String serviceName, final JTable table, final MonitorTableModel manager) { 
		super(context, nameKey, descriptionKey);
		Assert.notNull(table);
		this.table = table;
		Assert.notNull(manager);
		this.monitorManager = manager;
		Assert.notNull(serviceName);
		this.serviceName = serviceName;
		final JFrame frame = Registry.getFrame();
		this.confirmController = new DeleteMonitorTask(new IndeterminateProgressDialog(frame, true), new SimpleErrorDialog(frame));
	}	
	
	public void actionPerformed(final ActionEvent e) { 
		this.selectedRow = this.table.getSelectedRow();
		if (this.selectedRow == -1) {
			return;
		}
		final TableSorter tableSorter = (TableSorter)this.table.getModel();
		this.selectedRow = tableSorter.modelIndex(this.selectedRow);
		final DirectoryMonitor monitor = this.monitorManager.getMonitor(this.selectedRow);
		if (!this.confirm(monitor)) { 
			return;
		}
		this.confirmController.execute(this, this.serviceName, monitor.getName());  
	}	
	
	public void onDeleteCompleted(final DeleteMonitorTask deleteMonitorTask) {
		this.monitorManager.removeMonitor(this.selectedRow);  
	}	

		public void onDeleteCancelled(final DeleteMonitorTask deleteMonitorTask) {
		}
	
	private boolean confirm(final DirectoryMonitor monitor) { 
		final Confirmation confirmation = new Confirmation(this.context, DeleteMonitorAction.confirmTitleKey, DeleteMonitorAction.confirmMessageKey);
		return confirmation.show(new Object[] {monitor.getName() });
	}  
	
	
	private static char[] toXorChars(final String key) {  
		final char[] charArray = key.toCharArray();  
		if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '!';  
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
			return '\u0017';
		case 1:  
			return '#';
		case 2:  
			return '@';
		case 3:  
			return '.';
		default:
			return '!';  
		}
	}
	
    private static final String nameKey,descriptionKey, confirmTitleKey;
    static
    {
        nameKey = decodeString(toXorChars(""));
        descriptionKey = decodeString(toXorChars(""));
        confirmTitleKey = decodeString(toXorChars(""));
    }
	
	

	
}
