package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class EmailServiceTreeItem
  extends TabbedContextPanel
  implements TreeItem {

  private static final Icon icon;

  static {
    String s0 = decodeString(decodeChars(""));
    String s1 = decodeString(decodeChars(""));

    strings = new String[]{s0, s1};

    String resourcePath = decodeString(decodeChars(""));
    icon = new ImageIcon(ClientTreeItem.class.getResource(resourcePath), "");
  }

  private final EmailServicePanel emailPanel;
  private final VariablesPanel propertiesPanel;

  public EmailServiceTreeItem(EventContext context, EmailServiceConfiguration configuration,
                              Properties properties) throws Throwable {
    super(context);
    this.emailPanel = new EmailServicePanel(this.context, configuration);
    this.propertiesPanel = new VariablesPanel(this.context, properties, Variables.EMAIL_VARIABLES);
    addTabs();
  }

  public EmailServiceConfiguration getEmailConfiguration() {
    return emailPanel.getConfiguration();
  }

  public Properties getProperties() {
    return propertiesPanel.getProperties();
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return icon;
  }

  public String getTitle() {
    final StringResource resource = new StringResource(context, strings[0]);
    return resource.toString();
  }

  public boolean isInputValid() {
    return emailPanel.validateInput();
  }

  @Override
  public String toString() {
    final StringResource resource = new StringResource(context, strings[1]);
    return resource.toString();
  }

  private void addTabs() {
    tabs.addTab(emailPanel.toString(), emailPanel);
    tabs.addTab(propertiesPanel.toString(), propertiesPanel);
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x2d;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? 0x35 : i % 5 == 1 ? 0x5f : i % 5 == 2 ? 0x37 : i % 5 == 3 ? 0x16 : 0x2d;
    }

    return new String(chars).intern();
  }

  private static final String[] strings;
}
