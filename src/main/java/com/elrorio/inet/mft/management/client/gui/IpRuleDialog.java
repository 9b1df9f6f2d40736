package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

final class IpRuleDialog extends StandardDialog {
  private static final String addTitle = decodeString(encodeChars(""));
  private static final String editTitle = decodeString(encodeChars(""));

  private final IpAccessRulePanel panel;

  public IpRuleDialog(EventContext context) {
    super(null, new StringResource(context, addTitle).toString(), new IpAccessRulePanel(context), context);
    panel = (IpAccessRulePanel) getContent();
  }

  public IpRuleDialog(EventContext context, IPAccessRule rule) {
    this(context);
    setTitle(new StringResource(context, editTitle).toString());
    panel.setRule(rule);
  }

  public IPAccessRule getRule() {
    return panel.getRule();
  }

  private static char[] encodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 85;
    }
    return chars;
  }

  // 5-key rolling xor
  private static String decodeString(char[] value) {
    int length = value.length;
    for (int i = 0; i < length; ++i) {
      value[i] ^= (i % 5 == 0) ? 25 : (i % 5 == 1) ? 27 : (i % 5 == 2) ? 7 : (i % 5 == 3) ? 112 : 85;
    }
    return new String(value).intern();
  }
}
