package com.elrorio.inet.mft.management.client.gui;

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

final class DeleteServiceAction extends ContextAction {

  private static final String NAME;
  private static final String DESCRIPTION;
  private static final String CONFIRM_TITLE;
  private static final String HOST_MESSAGE;
  private static final String HTTP_MESSAGE;
  private static final String WEBDAV_MESSAGE;
  private static final String DEFAULT_MESSAGE;
  private static final String SFTP_MESSAGE;
  private static final String ERROR_TITLE;

  static {
    String str0 = decodeString(decodeChars(""));
    NAME = str0;
    String str1 = decodeString(decodeChars(""));
    DESCRIPTION = str1;
    String str2 = decodeString(decodeChars(""));
    DEFAULT_MESSAGE = str2;
    String str3 = decodeString(decodeChars(""));
    CONFIRM_TITLE = str3;
    String str4 = decodeString(decodeChars(""));
    WEBDAV_MESSAGE = str4;
    String str5 = decodeString(decodeChars(""));
    ERROR_TITLE = str5;
    String str6 = decodeString(decodeChars(""));
    HTTP_MESSAGE = str6;
    String str7 = decodeString(decodeChars(""));
    HOST_MESSAGE = str7;
    String str8 = decodeString(decodeChars(""));
    SFTP_MESSAGE = str8;
  }

  private JTable table;

  public DeleteServiceAction(EventContext context, JTable table) {
    super(context, NAME, DESCRIPTION);

    Assert.notNull(table);

    this.table = table;
  }

  public void actionPerformed(ActionEvent e) {
    int nRow = table.getSelectedRow();
    if (nRow == -1) {
      return;
    }

    ServiceTableModel model = (ServiceTableModel) table.getModel();

    ServiceDescriptor descriptor = model.getDescriptor(nRow);

    if (confirmDelete(descriptor)) {
      model.removeDescriptor(nRow);
    }
  }

  private boolean confirmDelete(ServiceDescriptor descriptor) {
    return new Confirmation(context, CONFIRM_TITLE, buildConfirmMessage(descriptor)).show();
  }

  private String buildConfirmMessage(ServiceDescriptor descriptor) {
    if (descriptor instanceof FtpServiceDescriptor) {
      FtpServiceDescriptor ftp = (FtpServiceDescriptor) descriptor;
      String url = ftp.getHost() + "" + ftp.getPort();
      Object[] pars = {url};
      return new StringResource(context, HOST_MESSAGE, pars).toString();
    } else if (descriptor instanceof SftpServiceDescriptor) {
      SftpServiceDescriptor sftp = (SftpServiceDescriptor) descriptor;
      String url = sftp.getHost() + "" + sftp.getPort();
      Object[] pars = {url};
      return new StringResource(context, HOST_MESSAGE, pars).toString();
    } else if (descriptor instanceof HttpServiceDescriptor) {
      return new StringResource(context, HTTP_MESSAGE).toString();
    } else if (descriptor instanceof WebDavServiceDescriptor) {
      return new StringResource(context, WEBDAV_MESSAGE).toString();
    }

    return new StringResource(context, DEFAULT_MESSAGE).toString();
  }
  

  /**
   * First step of decoding an obfuscated string constant.
   */
  private static char[] decodeChars(String encodedString) {
    char[] chars = encodedString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x65;
    return chars;
  }
  

  /**
   * Decodes the characters with a repeating five-value XOR key.
   */
  private static String decodeString(char[] chars) {
	int i1 = 0;
	for (int i2 = 0, i0 = chars.length; i2 < i0; i2++) {
	  switch (i2%5) {
		case 0: i1 = 0x00000058; break;
		case 1: i1 = 0x0000003b; break;
		case 2: i1 = 0x00000058; break;
		case 3: i1 = 0x00000010; break;
		default: i1 = 0x00000065;
	  }
	  chars[i2] = (char) (chars[i2] ^ i1);
	}
	return new String(chars).intern();
  }
}
