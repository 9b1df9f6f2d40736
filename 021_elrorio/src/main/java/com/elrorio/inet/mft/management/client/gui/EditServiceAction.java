package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditServiceAction extends ContextAction
{

    private final JTable table;
    private static final String nameKey = unscrambleString(scrambleChars(""));
    private static final String descriptionKey = unscrambleString(scrambleChars(""));
    private static final String notificationTitleKey = unscrambleString(scrambleChars(""));
    private static final String notificationMessageKey = unscrambleString(scrambleChars(""));

    public EditServiceAction(EventContext context, JTable table)
    {
        super(context, nameKey, descriptionKey);
        Assert.notNull(table);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e)
    {
        int flag = ServiceEvent3.count;
        int r = table.getSelectedRow();
        if(r == -1)
            return;
        ServiceTableModel model = (ServiceTableModel)table.getModel();
        ServiceDescriptor descriptor = model.getServiceDescriptor(r);
        ServiceSelectionDialog dialog = new ServiceSelectionDialog(context, descriptor);
        ServiceDescriptor newDescriptor;
        // ask again while the edited service clashes with another row
        do
        {
            if(showDialog(dialog))
                return;
            newDescriptor = dialog.getDescriptor();
            if(descriptor.equals(newDescriptor) || !model.containsService(newDescriptor))
                break;
            showNotification(newDescriptor);
        } while(flag == 0);
        model.replaceService(r, newDescriptor);
    }

    private boolean showDialog(ServiceSelectionDialog dialog)
    {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showNotification(ServiceDescriptor conflictingDescriptor)
    {
        (new Notification(context, notificationTitleKey, notificationMessageKey)).show(conflictingDescriptor);
    }
    
    private static char[] scrambleChars(String x)
    {
    	char[] chars = x.toCharArray();
    	
    	if (chars.length < 2)
    		chars[0] = (char)(chars[0] ^ 0x64);
    	
    	return chars;
    }
    
    private static String unscrambleString(char[] cs) {
    	int len = cs.length;
    	for( int i = 0; i < len; i++ )
    		cs[i] = (char)(cs[i] ^ 
    				(((i % 5) == 0) ? 0x27 :
    				  (((i % 5) == 1) ? 0x0d :  
    					  (((i % 5) == 2) ? 0x22 : 
    						  (((i % 5) == 3) ? 0x22 : 0x64)))));
    	return new String(cs).intern();
    }
    

}
