package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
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

final class EditMonitorAction extends ContextAction
{
    private static final String nameKey = unscrambleString(scrambleChars(""));
    private static final String descriptionKey = unscrambleString(scrambleChars(""));
    private static final String dialogTitleKey = unscrambleString(scrambleChars(""));
    private static final String notificationTitleKey = unscrambleString(scrambleChars(""));
    private static final String notificationMessageKey = unscrambleString(scrambleChars(""));

    public EditMonitorAction(EventContext context, String serviceName, JTable table, DirectoryMonitorTableModel model)
    {
        super(context, nameKey, descriptionKey);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        monitorModel = model;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent e)
    {
        if(!checkServiceType())
            return;
        int r = table.getSelectedRow();
        if(r == -1)
            return;
        TableSorter sorter = (TableSorter)table.getModel();
        int i = sorter.modelIndex(r);
        DirectoryMonitor monitor = monitorModel.getMonitor(i);
        DirectoryMonitorEditor editor = new DirectoryMonitorEditor(context, serviceName, monitor);
        StandardDialog dialog = new StandardDialog(null, (new StringResource(context, dialogTitleKey)).toString(), editor, context);
        if(showDialog(dialog))
            return;
        DirectoryMonitor m = editor.buildMonitor();
        try
        {
            (new DirectoryMonitorTask(context, serviceName, m)).execute();
            monitorModel.setMonitor(i, m);
        }
        catch(Throwable x)
        {
            (new ErrorEvent(context, x, true)).fire();
            return;
        }
    }

    private boolean showDialog(StandardDialog dialog)
    {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private boolean checkServiceType()
    {
        try
        {
            ServerConfiguration services = ServerConfiguration.load(context);
            if(services.allowsDescriptor(DirectoryMonitorServiceDescriptor.class))
                return true;
            showNotification(services.getLicense().getType());
            return false;
        }
        catch(Throwable x)
        {
            (new ErrorEvent(context, x, true)).fire();
        }
        return false;
    }

    private void showNotification(String serviceType)
    {
        (new Notification(context, notificationTitleKey, notificationMessageKey)).show(serviceType);
    }

    private final JTable table;
    private final DirectoryMonitorTableModel monitorModel;
    private final String serviceName;
    
    private static char[] scrambleChars(String x)
	{
		char[] chars = x.toCharArray();
		
		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ 0x4);
		
		return chars;
	}
    
    private static String unscrambleString(char[] cs) {
    	int len = cs.length;
    	for( int i = 0; i < len; i++ )
    		cs[i] = (char)(cs[i] ^ 
    				(((i % 5) == 0) ? 0x6 :
    				  (((i % 5) == 1) ? 0x2e :  
    					  (((i % 5) == 2) ? 0x56 : 
    						  (((i % 5) == 3) ? 0x64 : 0x4)))));
    	return new String(cs).intern();
    }
}
