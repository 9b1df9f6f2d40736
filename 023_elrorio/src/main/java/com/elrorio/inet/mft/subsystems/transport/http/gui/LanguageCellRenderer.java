package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.TaggedProperties;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LanguageCellRenderer extends DefaultListCellRenderer {

  private final String defaultLocale = defaultLabel;
  private static final String defaultLabel = decodeString(toXorChars(""));

  @Override public Component getListCellRendererComponent(JList list,
                                Object value,
                                int index,
                                boolean isSelected,
                                boolean cellHasFocus) {
    Component listCellRendererComponent = super.getListCellRendererComponent(list, value,
      index, isSelected, cellHasFocus);

    if (value instanceof TaggedProperties) {
      setText(getName((TaggedProperties) value));
      setIcon(null);
    }

    return listCellRendererComponent;
  }

  private String getName(TaggedProperties properties) {
    return isDefault(properties)
      ? defaultLocale
      : properties.getDisplayName().length() != 0 ? properties.getDisplayName() : properties.getTag();
  }

  private boolean isDefault(TaggedProperties props) {
    return "".equals(props.getTag());
  }
  private static char[] toXorChars(String xored) {
    char[] chars = xored.toCharArray();
    if(chars.length < 2) chars[0] ^= 0x16;
    return chars;
  }

  // XOR-decodes the characters with a repeating five-byte key
  private static String decodeString(char[] xoredChars) {
    int charsNum = xoredChars.length;
    for(int i=0;i<charsNum;i++) xoredChars[i] ^= (0x16251C7A1EL >> (i%5) * 8) & 0xff;
    return new String(xoredChars).intern();
  }
}
