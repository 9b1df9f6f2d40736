package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class AccountAuthenticationPanel extends JPanel implements ServicePanel {
  public AccountAuthenticationPanel() {
    initComponents();
    layoutComponents();
  }

  public AccountAuthenticationPanel(AccountAuthenticationServiceDescriptor descriptor) {
    this();
    load(descriptor);
  }

  // service panel
  public boolean accepts(ServiceDescriptor serviceDescriptor) {
    return serviceDescriptor instanceof AccountAuthenticationServiceDescriptor;
  }

  public ServiceDescriptor createDescriptor() {
    return new AccountAuthenticationServiceDescriptor();
  }

  public void load(ServiceDescriptor descriptor) {
    AccountAuthenticationServiceDescriptor acc = (AccountAuthenticationServiceDescriptor)descriptor;
  }

  public void reset() {
  }

  private void initComponents() {
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());
    add(new JScrollPane(createForm()), strings[2]);
    add(createButtons(), strings[1]);
  }

  private JPanel createButtons() {
    return UITools.createButtonsPanel(new JButton[0], 2);
  }

  private JPanel createForm() {
    return new JPanel();
  }

  public boolean isCorrect() {
    return true;
  }

  @Override
  public String toString() {
    return strings[0];
  }
  
  private static final String strings[];
  static {
    strings = new String[] {
      decryptString(toXorChars("")), 
      decryptString(toXorChars("")), 
      decryptString(toXorChars(""))
    };
  }
  
  private static String decryptString(char[] value) {
    for (int i = 0, n = value.length; i < n; i++) {
      int key;
      switch (i % 5) {
      case 0:
       key = '+';
       break;
      case 1:
        key = 'p';
        break;
      case 2:
        key = '\177';
        break;
      case 3:
        key = '>';
        break;
      default:
        key = '^';  
      }
      value[i] = (char)(value[i] ^ key);
    }
    return new String(value).intern();
  }
  
  private static char[] toXorChars(String str) {
    char[] _chars = str.toCharArray();
    if (_chars.length < 2) {
      _chars[0] = (char)(_chars[0] ^ '^');
    }
    return _chars;
  }
}
