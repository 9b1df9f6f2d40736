package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.gui.FetchMonitorsTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MonitorsListener;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class SelectMonitorsAction  
		extends ContextAction implements MonitorsListener {

	private final MonitorTableModel monitorManager;
	private final String serviceName;
	private final FetchMonitorsTask selectionDialog;
	
	public SelectMonitorsAction(final EventContext context, final String serviceName, final MonitorTableModel manager) { 
		super(context, nameKey, descriptionKey);
		Assert.notNull(manager);
		this.monitorManager = manager;
		Assert.notNull(serviceName);
		this.serviceName = serviceName;
		final JFrame frame = Registry.getFrame();
		this.selectionDialog = new FetchMonitorsTask(new IndeterminateProgressDialog(frame, false), new SimpleErrorDialog(frame));
	}	
	
	public void actionPerformed(final ActionEvent e) { 
		this.selectionDialog.execute(this, this.serviceName);  
	}	
	
	public void onMonitorsLoaded(final FetchMonitorsTask monitorSelectionTask, final DirectoryMonitor[] monitors) {
		this.monitorManager.setMonitors(monitors);  
	}	

		public void onMonitorsCancelled(final FetchMonitorsTask monitorSelectionTask) {
		}
	
	
	private static char[] toXorChars(final String key) {  
		final char[] charArray = key.toCharArray();  
		if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'O';  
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
			return 'G';
		case 1:  
			return '\'';
		case 2:  
			return 'w';
		case 3:  
			return '\u0006';
		default:
			return 'O';  
		}
	}
	
    private static final String nameKey,descriptionKey;
    static
    {
       
        nameKey = decodeString(toXorChars(""));
        descriptionKey = decodeString(toXorChars(""));
    }

}
