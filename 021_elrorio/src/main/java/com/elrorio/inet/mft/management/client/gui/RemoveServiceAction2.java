package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveServiceAction2 extends ContextAction {

  private final JTable table;
  
  private final static String[] strings;
  private final static String errorTitle;
  private final static String hostPortFormat;
  private final static String httpErrorMessage;
  private final static String webDavErrorMessage;
  private final static String genericErrorMessage;
  
  static {
    String[] ca = new String[2];
    
    char[] cca = toXorChars("");
    genericErrorMessage = xorDecode(cca);
    
    cca = toXorChars("");
    httpErrorMessage = xorDecode(cca);
    
    cca = toXorChars("");
    errorTitle = xorDecode(cca);
    
    cca = toXorChars("");
    webDavErrorMessage = xorDecode(cca);
    
    cca = toXorChars("");
    hostPortFormat = xorDecode(cca);
    
    cca = toXorChars("");
    ca[0] = xorDecode(cca);
    
    cca = toXorChars("");
    ca[1] = xorDecode(cca);
    
    strings = ca;
  }

  public RemoveServiceAction2(EventContext context, JTable table) {
    super(context, strings[1], strings[0]);
    Assert.notNull(table);
    this.table = table;
  }

  public void actionPerformed(ActionEvent e) {
    ServiceTableModel model = (ServiceTableModel)table.getModel();
    ServiceSelectionDialog dialog = new ServiceSelectionDialog(context);
    while(true) {
      if (showDialog(dialog)) {
        return;
      }
      ServiceDescriptor descriptor = dialog.getDescriptor();
      try {
        new DescriptorAccessEvent(context, descriptor, table).dispatch();
        model.addDescriptor(descriptor);
      } catch (PermissionException pe) {
        new Notification(context, errorTitle, describeFailure(descriptor)).show();
        if (ControlFlags.flag == 0) {
          continue;
        }
      }
      return;
    }   
  }

  private boolean showDialog(ServiceSelectionDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private String describeFailure(ServiceDescriptor descriptor) {
    if (descriptor instanceof FtpServiceDescriptor) {
      FtpServiceDescriptor ftp = (FtpServiceDescriptor)descriptor;
      String hostPort = ftp.getHost() + "" + ftp.getPort();
      return new StringResource(context, hostPortFormat, new Object[]{hostPort}).toString();
    } else if (descriptor instanceof SftpServiceDescriptor) {
      SftpServiceDescriptor sftp = (SftpServiceDescriptor)descriptor;
      String hostPort = sftp.getHost() + "" + sftp.getPort();
      return new StringResource(context, hostPortFormat, new Object[]{hostPort}).toString();
    } else if (descriptor instanceof HttpServiceDescriptor) {
      return new StringResource(context, httpErrorMessage).toString();
    } else if (descriptor instanceof WebDavServiceDescriptor) {
      return new StringResource(context, webDavErrorMessage).toString();
    }
    return new StringResource(context, genericErrorMessage).toString();
  }
  
  private static char[] toXorChars(java.lang.String s) {
    char[] ca = s.toCharArray();    
    if ((ca.length < 2)) {
       ca[0] ^= 122;
    }
    return ca;
  }
  
  private static String xorDecode(char[] ca) { 
    for (int i = 0, length = (ca.length); i<length; i++) {
      switch(i % 5) {
        case 0 : ca[i] ^= 47;
                 break;
        case 1 : ca[i] ^= 48;
                 break;
        case 2 : ca[i] ^= 101;
                 break;
        case 3 : ca[i] ^= 36;
                 break;
        default:
                 ca[i] ^= 122;
      }
    }
    return new String(ca).intern();
  }  
}
