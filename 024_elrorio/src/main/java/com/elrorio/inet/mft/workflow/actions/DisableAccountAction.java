package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.FileRequest;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

public class DisableAccountAction extends AbstractAction {

  private static final String DESCRIPTION;
  private static final PropertyDescriptor[] DESCRIPTORS;
  
  private String username;
  
  private static final String[] STRINGS;

  public DisableAccountAction() {
    super(STRINGS[0]);
  }

  public String getDescription() {
    return DESCRIPTION;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Override
  protected void execute() throws Exception {
    String username = getAccountName();
    if (username == null) {
      throw new Exception(STRINGS[1]);
    }
    Account account = domain.post(new FileRequest(username)).getResult();
    if (account.isEnabled()) {
      account.setEnabled(false);
      new AccountEvent(domain, account).dispatch();
    }
  }
  
  private String getAccountName() {
    return (username != null) ? username : (String) getEventProperty(STRINGS[2]);
  }

  static {
    String[] strings = new String[3];
    DESCRIPTION = decode(prepare(""));
    strings[0] = decode(prepare(""));
    strings[1] = decode(prepare(""));
    strings[2] = decode(prepare(""));
    STRINGS = strings;
    DESCRIPTORS = new PropertyDescriptor[] {
      new PropertyDescriptor(STRINGS[2], false, new ChoiceField(true)),
      TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
      LOG_ACTION_DESCRIPTOR,
    };
  }

  // Short inputs get an extra XOR on their first character
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 116;
    return chars;
  }

  // XORs each character with a key chosen by its position
  private static String decode(char[] c) {
    int i = c.length;
    for (int j=0; i > j; j++) {
      c[j] ^= (j % 5) != 0 ? ((j % 5) != 1 ? ((j % 5) != 2 ? ((j % 5) != 3 ? ((j % 5) != 4 ? 116 : 116) : 112) : 88) : 117) : 100;
    }
    return new String(c).intern();
  }
  
}
