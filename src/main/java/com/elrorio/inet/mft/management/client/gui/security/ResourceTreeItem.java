package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.inet.mft.management.client.gui.ContentTab;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class ResourceTreeItem extends ContentTab implements TreeItem {

  private static final Icon icon;
  private static final String strings;

  static {
    String s0 = decodeString(decodeChars(""));

    strings = s0;

    String resourcePath = decodeString(decodeChars(""));
    icon = new ImageIcon(ResourceTreeItem.class.getResource(resourcePath), "");
  }

  public ResourceTreeItem(EventContext context) {
    super(context, strings);
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return icon;
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x34;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= i % 5 == 0 ? 0x20 : i % 5 == 1 ? 0x35 : i % 5 == 2 ? 0x70 : i % 5 == 3 ? 0x1d : 0x34;
    }

    return new String(chars).intern();
  }
}
