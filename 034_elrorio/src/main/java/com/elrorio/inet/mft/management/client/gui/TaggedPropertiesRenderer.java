package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TaggedPropertiesRenderer extends DefaultListCellRenderer {

  private static final String emptyTagKey = decode(xor(""));

  private final String emptyTagText;

  public TaggedPropertiesRenderer(EventContext eventContext) {
    emptyTagText = new StringResource(eventContext, emptyTagKey).toString();
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof TaggedProperties) {
      TaggedProperties taggedProperties = (TaggedProperties) value;
      setText(getLabel(taggedProperties));
      setIcon(null);
    }
    return component;
  }

  private String getLabel(TaggedProperties taggedProperties) {
    return isEmptyTag(taggedProperties)  ? emptyTagText :
      taggedProperties.getDisplayName().length() != 0 ? taggedProperties.getDisplayName() : taggedProperties.getTag();
  }

  private boolean isEmptyTag(TaggedProperties taggedProperties) {
    return "".equals(taggedProperties.getTag());
  }

  // Reverses the XOR masking of the obfuscated string constants.
  private static String decode(char[] chars) {
    int keyIndex = chars.length;
    char[] decodedChars = chars;
    for(int len = 0; (keyIndex = chars.length) > len; ++len) {
      char[] keyChars;
      char key;
      switch (len % 5) {
        case 0:
          keyChars = chars;
          key = ':';
          break;
        case 1:
          keyChars = chars;
          key = '_';
          break;
        case 2:
          keyChars = chars;
          key = '\\';
          break;
        case 3:
          keyChars = chars;
          key = 127;
          break;
        default:
          keyChars = chars;
          key = '\'';
      }
      keyChars[len] = (char)(decodedChars[len] ^ key);
    }
    return (new String(decodedChars)).intern();
  }

  private static char[] xor(String encrypted) {
    char[] chars = encrypted.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ '\'');
    }
    return chars;
  }

}
