package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ShowDialogAction extends ContextAction {

  private final ActionTarget panel;
  private static final String[] captions = {
    decrypt(prepare("")),
    decrypt(prepare(""))
  };

  public ShowDialogAction(EventContext context, ActionTarget panel) {
    super(context, captions[1], captions[0]);
    Assert.notNull(panel);
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.showDialog();
  }

  // Decodes the obfuscated string constants.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0xe;
    }
    return chars;
  }

  private static String decrypt(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 14;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
