package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class IpAccessRuleDialog extends StandardDialog {

  private final IpAccessRuleEditorPanel contentPanel;
  private static final String newTitleKey = decode(prepare("")); //NORES
  private static final String editTitleKey = decode(prepare("")); //NORES

  public IpAccessRuleDialog(EventContext context) {
    super(null, new StringResource(context, newTitleKey).toString(),
        new IpAccessRuleEditorPanel(context), context);
    contentPanel = (IpAccessRuleEditorPanel) getContent();
  }

  public IpAccessRuleDialog(EventContext context, IPAccessRule rule) {
    this(context);
    setTitle(new StringResource(context, editTitleKey).toString());
    contentPanel.setRule(rule);
  }

  public IPAccessRule getRule() {
    return contentPanel.getRule();
  }


  // Prepares an encoded string constant for decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2B;
    }
    return chars;
  }

  // Decodes an encoded string constant with a rotating XOR key.
  private static String decode(char[] chars) {
    int size = chars.length;
    char[] cachedChars = chars;
    for (int i = 0; i < size; ++i) {
      char[] buffer = cachedChars;
      int index = i;
      char c = buffer[index];
      int key;
      switch (i % 5) {
      case 0:
        key = 0x30;
        break;
      case 1:
        key = 0x29;
        break;
      case 2:
        key = 0x58;
        break;
      case 3:
        key = 0x4;
        break;
      default:
        key = 0x2B;
      }
      buffer[index] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }

}
