package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteServiceAction
  extends ContextAction
{
  private static final String nameKey = decryptString(toCharBuffer(""));
  private static final String descriptionKey = decryptString(toCharBuffer(""));
  private static final String confirmTitleKey = decryptString(toCharBuffer(""));
  private static final String hostMessageKey = decryptString(toCharBuffer(""));
  private static final String httpMessageKey = decryptString(toCharBuffer(""));
  private static final String webDavMessageKey = decryptString(toCharBuffer(""));
  
  private static final String defaultMessageKey = decryptString(toCharBuffer(""));
  private static final String iconKey = decryptString(toCharBuffer(""));
  private static final String tooltipKey = decryptString(toCharBuffer(""));
  
  private JTable table;
  
  public DeleteServiceAction(EventContext context, JTable table)
  {
    super(context, nameKey, descriptionKey);
    Assert.notNull(table);
    this.table = table;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    int row = table.getSelectedRow();
    if (row == -1) {
      return;
    }
    ServiceTableModel model = (ServiceTableModel)table.getModel();
    if (!confirmDelete(model.getDescriptor(row))) {
      return;
    }
    model.removeRow(row);
  }
  
  private boolean confirmDelete(ServiceDescriptor descriptor)
  {
    return new Confirmation(context, confirmTitleKey, describeDeletion(descriptor)).show();
  }
  
  private String describeDeletion(ServiceDescriptor descriptor)
  {
    if ((descriptor instanceof FtpServiceDescriptor))
    {
      FtpServiceDescriptor ftpDescriptor = (FtpServiceDescriptor)descriptor;
      
      String address1 = ftpDescriptor.getHost() + "" + ftpDescriptor.getPort();
      
      Object[] args1 = { address1 };
      return new StringResource(context, hostMessageKey, args1).toString();
    }
    if ((descriptor instanceof SftpServiceDescriptor))
    {
      SftpServiceDescriptor sftpDescriptor = (SftpServiceDescriptor)descriptor;
      
      String address2 = sftpDescriptor.getHost() + "" + sftpDescriptor.getPort();
      
      Object[] args2 = { address2 };
      return new StringResource(context, hostMessageKey, args2).toString();
    }
    if ((descriptor instanceof HttpServiceDescriptor)) {
      return new StringResource(context, httpMessageKey).toString();
    }
    if ((descriptor instanceof WebDavServiceDescriptor)) {
      return new StringResource(context, webDavMessageKey).toString();
    }
    
    return new StringResource(context, defaultMessageKey).toString();
  }
  
  private static char[] toCharBuffer(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 102;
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
        k = 102;
        break;
      case 0: 
        
        k = 67;
        break;
      case 1: 
        
        k = 60;
        break;
      case 2: 
        
        k = 74;
        break;
      case 3: 
        
        k = 28;
      }
      chars[j] = (char)(i ^ k);
    }
    return new String(chars).intern();
  }
}
