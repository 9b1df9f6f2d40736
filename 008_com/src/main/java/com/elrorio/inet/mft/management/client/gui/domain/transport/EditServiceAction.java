package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class EditServiceAction
  extends ContextAction
{
  private static final String nameKey = decryptString(toCharBuffer(""));
  private static final String descriptionKey = decryptString(toCharBuffer(""));
  private static final String conflictTitleKey = decryptString(toCharBuffer(""));
  private static final String conflictMessageKey = decryptString(toCharBuffer(""));
  private final JTable table;
  
  public EditServiceAction(EventContext context, JTable table)
  {
    super(context, nameKey, descriptionKey);
    Assert.notNull(table);
    this.table = table;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    boolean flag = ServiceEvent.flag;
    int row = table.getSelectedRow();
    if (row == -1) {
      return;
    }
    ServiceTableModel model = (ServiceTableModel)table.getModel();
    ServiceDescriptor original = model.getDescriptor(row);
    TransportServiceDialog dialog = new TransportServiceDialog(context, original);
    ServiceDescriptor edited;
    do
    {
      if (runDialog(dialog)) {
        return;
      }
      edited = dialog.getDescriptor();
      if (original.equals(edited) || !model.containsDescriptor(edited)) {
        break;
      }
      showConflict(edited);
    }
    while (!flag);
    model.replaceDescriptor(row, edited);
  }
  
  private boolean runDialog(TransportServiceDialog dialog)
  {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }
  
  private void showConflict(ServiceDescriptor descriptor)
  {
    new Notification(context, conflictTitleKey, conflictMessageKey).show(descriptor);
  }
  
  private static char[] toCharBuffer(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 94;
    }
    return chars;
  }
  
  // Reverses the XOR masking of the string constants.
  private static String decryptString(char[] chars)
  {
    for (int j = 0; j < chars.length; j++)
    {
      int i = chars[j];
      
      int k;
      switch (j % 5)
      {
      default: 
        k = 94;
        break;
      case 0: 
        
        k = 99;
        break;
      case 1: 
        
        k = 111;
        break;
      case 2: 
        
        k = 89;
        break;
      case 3: 
        
        k = 18;
      }
      chars[j] = (char)(i ^ k);
    }
    return new String(chars).intern();
  }
}
