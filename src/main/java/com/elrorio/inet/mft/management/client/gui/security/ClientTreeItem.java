package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.inet.mft.management.client.ThemeLocaleSettings;
import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class ClientTreeItem extends TabbedContextPanel implements TreeItem {

  private static final Icon icon;

  static {
    String s0 = decodeString(decodeChars(""));
    String s1 = decodeString(decodeChars(""));

    strings = new String[]{s0, s1};

    String resourcePath = decodeString(decodeChars(""));
    icon = new ImageIcon(ClientTreeItem.class.getResource(resourcePath), "");
  }

  private final ThemeLocalePanel clientPanel;

  public ClientTreeItem(EventContext context, ThemeLocaleSettings settings) {
    super(context);
    this.clientPanel = new ThemeLocalePanel(this.context);
    addTab();
    this.clientPanel.setSettings(settings);
  }

  public ThemeLocaleSettings getClientConfiguration() {
    return this.clientPanel.getSettings();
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

  @Override
  public String toString() {
    final StringResource resource = new StringResource(context, strings[0]);
    return resource.toString();
  }

  private void addTab() {
    tabs.addTab(this.clientPanel.toString(), this.clientPanel);
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x3f;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? 0x19 : i % 5 == 1 ? 0x6a : i % 5 == 2 ? 0x7e : i % 5 == 3 ? 0x5f : 0x3f;
    }

    return new String(chars).intern();
  }

  private static final String[] strings;

}
