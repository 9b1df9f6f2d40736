package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class AliasInsertAction extends ContextAction {

  private static final String nameKey =
      decodeString(decodeChars(""));

  private static final String descriptionKey =
      decodeString(decodeChars(""));

  private final String[] aliases;
  private Component target;

  public AliasInsertAction(EventContext context, String[] aliases) {
    super(context, nameKey, descriptionKey);
    Assert.notNull(aliases);
    this.aliases = aliases;
  }

  public void setTarget(Component component) {
    target = component;
  }

  public void actionPerformed(ActionEvent e) {
    ListSelectionDialog dialog = new ListSelectionDialog(context, aliases);
    boolean canceled = runDialog(dialog);

    if (canceled) {
      return;
    }
    else {
      String alias = dialog.getSelectedItem();

      if (!(target instanceof JTextComponent)) {
        return;
      }

      JTextComponent component = (JTextComponent) target;
      int pos = component.getCaretPosition();
      Document doc = component.getDocument();
      try {
        doc.insertString(pos, alias, null);
        component.setCaretPosition(doc.getLength());
        component.requestFocus();
      }
      catch (Exception x) {}
    }
  }

  private boolean runDialog(ListSelectionDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  // Decodes an obfuscated string constant.
  private static char[] decodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x75;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 103;
          break;
        default:
          key = 117;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
