package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class FailoverServiceTreeItem extends TabbedContextPanel implements TreeItem {

  private static final Icon icon;

  static {
    String s0 = decodeString(decodeChars(""));
    String s1 = decodeString(decodeChars(""));

    strings = new String[]{s0, s1};

    String resourcePath = decodeString(decodeChars(""));
    icon = new ImageIcon(ClientTreeItem.class.getResource(resourcePath), "");
  }

  private final FailoverPanel failoverPanel;

  public FailoverServiceTreeItem(EventContext context, FailoverServiceConfiguration configuration) throws Throwable {
    super(context);
    this.failoverPanel = new FailoverPanel(this.context, configuration);
    addTab();
  }

  public FailoverServiceConfiguration getFailoverConfiguration() {
    return this.failoverPanel.getConfiguration();
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return icon;
  }

  public String getTitle() {
    final StringResource resource = new StringResource(context, strings[1]);
    return resource.toString();
  }

  public boolean isConfigurationValid() {
    return failoverPanel.validateSubstitution();
  }

  @Override
  public String toString() {
    final StringResource resource = new StringResource(context, strings[0]);
    return resource.toString();
  }

  private void addTab() {
    tabs.addTab(this.failoverPanel.toString(), this.failoverPanel);
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x56;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? 0x6 : i % 5 == 1 ? 0x54 : i % 5 == 2 ? 0x17 : i % 5 == 3 ? 0x4 : 0x56;
    }

    return new String(chars).intern();
  }

  private static final String[] strings;

}
