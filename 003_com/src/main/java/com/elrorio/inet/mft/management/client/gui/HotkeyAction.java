package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientItem;
import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

final class HotkeyAction extends ContextAction {

  private static final String nameKey;
  private static final String descriptionKey;
  private static final String propertyKey = decodeString(decodeChars(""));

  static {
    String str0 = decodeString(decodeChars(""));
    descriptionKey = str0;
    String str1 = decodeString(decodeChars(""));
    nameKey = str1;
  }
  private final ManagementClient target;

  public HotkeyAction(EventContext context, ManagementClient target) {
    super(context, nameKey, descriptionKey);
    putValue(propertyKey, KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
    Assert.notNull(target);
    this.target = target;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
	int glc = GuiClientApplication.launchCount;
    for (ClientItem item : target.getItems()) {
      new ShowStatisticsAction(context, item.getContent()).actionPerformed(null);
      if (glc != 0) break;
    }
  }
  

  /**
   * First step of decoding an obfuscated string constant.
   */
  private static char[] decodeChars(String encodedString) {
    char[] chars = encodedString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0xd;
    return chars;
  }
  

  /**
   * Decodes the characters with a repeating five-value XOR key.
   */
  private static String decodeString(char[] chars) {
	int i1 = 0;
	for (int i2 = 0, i0 = chars.length; i2 < i0; i2++) {
	  switch (i2%5) {
		case 0: i1 = 0x00000059; break;
		case 1: i1 = 0x00000029; break;
		case 2: i1 = 0x00000033; break;
		case 3: i1 = 0x0000000a; break;
		default: i1 = 0x0000000d;
	  }
	  chars[i2] = (char) (chars[i2] ^ i1);
	}
	return new String(chars).intern();
  }
}
