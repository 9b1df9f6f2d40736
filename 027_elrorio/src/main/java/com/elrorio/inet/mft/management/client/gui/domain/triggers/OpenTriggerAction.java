package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class OpenTriggerAction extends ContextAction {

  private static final String name = decodeString(decodeChars(""));
  private static final String description = decodeString(decodeChars(""));

  private ExpressionPanel owner;

  public OpenTriggerAction(EventContext parent, ExpressionPanel owner) {

    super(parent, name, description);

    Assert.notNull(owner);

    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    owner.resetExpression();
  }

  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    // single-character strings get an extra mask
    if (chars.length < 2) chars[0] ^= 0x50;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < (length = chars.length); i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x53;
          break;
        case 1:
          mask = 0x42;
          break;
        case 2:
          mask = 0x78;
          break;
        case 3:
          mask = 0x60;
          break;
        default:
          mask = 0x50;
          break;
      }
      // decode
      chars[i] ^= mask;
    }
    return new String(chars).intern();
  }
}
