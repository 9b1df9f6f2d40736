package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class StringListTreeItem extends TabbedContextPanel implements TreeItem {
  private static final Icon icon;

  static {
    String s0 = decodeString(decodeChars(""));
    String s1 = decodeString(decodeChars(""));

    strings = new String[]{s0, s1};

    String resourcePath = decodeString(decodeChars(""));
    icon = new ImageIcon(ClientTreeItem.class.getResource(resourcePath), "");
  }

  private final StringListPanel panel;

  public StringListTreeItem(EventContext context, String[] values) {
    super(context);
    this.panel = new StringListPanel(this.context, values);
    addTab();
  }

  public String[] getValues() {
    return panel.getValues();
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

  @Override
  public String toString() {
    final StringResource resource = new StringResource(context, strings[1]);
    return resource.toString();
  }

  private void addTab() {
    tabs.addTab(panel.toString(), panel);
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 7;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? 12 : i % 5 == 1 ? 56 : i % 5 == 2 ? 55 : i % 5 == 3 ? 90 : 7;
    }

    return new String(chars).intern();
  }

  private static final String[] strings;
}
