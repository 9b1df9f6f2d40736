package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DatastoreRevertAction
  extends ContextAction
{
  private final DatastoreTab datastorePanel;
  private static final String[] texts = { decodeString(decodeChars("")),
      decodeString(decodeChars("")) };

  public DatastoreRevertAction(EventContext context, DatastoreTab datastorePanel)
  {
    super(context, texts[0], texts[1]);
    Assert.notNull(datastorePanel);
    this.datastorePanel = datastorePanel;
  }

  public void actionPerformed(ActionEvent e) {
    this.datastorePanel.reloadDescriptor();
  }

  // Applies the first-character mask of the encoded literals
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5b;
    }
    return chars;
  }

  // XORs every character with a five-value repeating key
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 109;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 93;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 91;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
